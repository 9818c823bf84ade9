/*
 * Holds one item of the list in ApplylistResult: user, doctor and hospital names, ids, status and
 * service type. The times create_time and expire_time are plain ints, while expectedtime is a
 * string.
 */
package top.misalor.patient.result;

public class ApplylistItemResult {
    public String user_name;
  public String expectedtime;
  public String hospital_name;
  public int service_type;
  public int id;
  public int status;
  public int expire_time;
  public String doctor_name;
  /**
   * doctor_id is a String, while id is an int.
   */
  public String doctor_id;

  /**
   * Stored as an int, so it cannot hold a value above 2147483647.
   */
  public int create_time;

  public int getCreate_time() {
    return create_time;
  }

  public int getExpire_time() {
    return expire_time;
  }

  public int getStatus() {
      return status;
  }

  public String getExpectedtime() { return expectedtime; }

    public String getUser_name() {
        return user_name;
    }

  public String getHospital_name() {
    return hospital_name;
  }

  public int getId() {
    return id;
  }

  public int getService_type() {
    return service_type;
  }
  public String getDoctor_name() {
        return doctor_name;
    }

  public String getDoctor_id() {
    return doctor_id;
  }

}
