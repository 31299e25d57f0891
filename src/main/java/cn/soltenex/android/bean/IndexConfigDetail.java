package cn.soltenex.android.bean;

/**
 * Answer of plate_pic_details.php (request 69). No caller reads a field of it.
 */
public class IndexConfigDetail {
}
