/*
 * Plain record of one favourite pick: a row key, an image id, a date kept as a string and a picked
 * count, with accessors. Its generated FavPickOrderDao is one of the tables carried through schema
 * upgrades.
 */
package cn.soltenex.android.db.entity;

public class FavPickOrder {
    /**
     * Boxed Long so the key can be null, unlike the primitive imgId.
     */
    private Long _id;
    private long imgId;
    private String date;
    private int pickedCount;
    public FavPickOrder(Long _id, long imgId, String date, int pickedCount) {
        this._id = _id;
        this.imgId = imgId;
        this.date = date;
        this.pickedCount = pickedCount;
    }
    /**
     * Leaves every field at its default: null key and date, zero imgId and pickedCount.
     */
    public FavPickOrder() {
    }

    public Long get_id() {
        return _id;
    }

    public void set_id(Long _id) {
        this._id = _id;
    }

    public long getImgId() {
        return imgId;
    }

    public void setImgId(long imgId) {
        this.imgId = imgId;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public int getPickedCount() {
        return pickedCount;
    }

    public void setPickedCount(int pickedCount) {
        this.pickedCount = pickedCount;
    }

    @Override
    public String toString() {
        return "FavPickOrder{" +
                "_id=" + _id +
                ", imgId=" + imgId +
                ", date='" + date + '\'' +
                ", pickedCount=" + pickedCount +
                '}';
    }
}
