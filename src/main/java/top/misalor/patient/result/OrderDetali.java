/*
 * Holds one order's details: ids, goods name, picture, count and price, order price, times,
 * status, phone and the linked Patient. Each field is private with only a getter, so nothing in
 * this class changes a value once it is filled.
 */
package top.misalor.patient.result;

public class OrderDetali {

    private String id;
    private String order_id;
    private int goods_num;
    private int goods_id;
    private String goods_name;
    private String goods_pic;
    /**
     * goods_price is an int while order_price is a float, so comparing or summing them needs a
     * conversion first.
     */
    private int goods_price;
    private float order_price;
    private int createtime;
    private int status;
    private String order_phone;
    private int paytime;
    private int isfwb;
    private Patient patient;

    public int getCreatetime() {
        return createtime;
    }

    public int getGoods_id() {
        return goods_id;
    }

    public String getGoods_name() {
        return goods_name;
    }

    public int getGoods_num() {
        return goods_num;
    }

    public String getGoods_pic() {
        return goods_pic;
    }

    public int getGoods_price() {
        return goods_price;
    }

    public String getId() {
        return id;
    }

    public String getOrder_id() {
        return order_id;
    }

    public String getOrder_phone() {
        return order_phone;
    }

    public Patient getPatient() {
        return patient;
    }

    public int getStatus() {
        return status;
    }

    public int getIsfwb() {
        return isfwb;
    }

    public float getOrder_price() {
        return order_price;
    }

    public int getPaytime() {
        return paytime;
    }
}
