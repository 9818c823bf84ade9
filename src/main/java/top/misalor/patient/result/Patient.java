/*
 * Holds a patient record linked to a goods order: ids, phone and user name. uid has no getter, so
 * it cannot be read from outside this class.
 */
package top.misalor.patient.result;

public class Patient {
    private String goods_id;
    private int id;
    private String phone;
    private String goods_order_id;
    private int uid;
    private String uname;

    public String getGoods_id() {
        return goods_id;
    }

    public int getId() {
        return id;
    }

    public String getPhone() {
        return phone;
    }

    public String getGoods_order_id() {
        return goods_order_id;
    }

    public String getUname() {
        return uname;
    }
}
