/*
 * Plain holder of a key string and a hash string; unlike the response types here, it does not
 * extend AnswerData.
 */
package top.misalor.patient.result;

public class ContactResults  {

  public String key;
  public String hash;

  public String getKey() {
    return key;
  }

  public String getHash() {
    return hash;
  }
}
