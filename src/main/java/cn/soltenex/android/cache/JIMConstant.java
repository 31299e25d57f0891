/*
 * Shared integer codes for agreement types and a complaints count, plus one fixed page address for
 * the cloud-disk description.
 */
package cn.soltenex.android.cache;

public interface JIMConstant {
    int TYPE_AGREEMENT_GAME = 0;
    int TYPE_AGREEMENT_SERVICE = 1;
    int TYPE_AGREEMENT_TWO_PSW = 2;
    int TYPE_AGREEMENT_RECHARGE = 3;
    int NUMBER_COMPLAINTS = 2;


    int TYPE_AGREEMENT_CLOUD_DISK = 6;

    String CLOUD_DISK_DESCRIBE = "https://www.app-vendor.example/video_jq.php";
}
