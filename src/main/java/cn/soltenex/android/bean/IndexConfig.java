/*
 * A serializable holder for a list of IndexConfigImg items together with pid, plate, mask and
 * game_status. It does no checking of its own, and game_status is the only field with a
 * non-default start value.
 */
package cn.soltenex.android.bean;

import java.io.Serializable;
import java.util.List;

public class IndexConfig implements Serializable {

    /**
     * Fixed at 1L, so the serialized form stays matched to this class when fields are added or
     * removed, unless this value is changed.
     */
    private static final long serialVersionUID = 1L;

    private List<IndexConfigImg> data;
    private long pid;
    private String plate;
	private String mask;
	/**
	 * Starts at 1, not 0, so a new instance reports status 1 until setGame_status changes it.
	 */
	private int game_status=1;

	
	public List<IndexConfigImg> getData() {
		return data;
	}
	public void setData(List<IndexConfigImg> data) {
		this.data = data;
	}
	public long getPid() {
		return pid;
	}
	public void setPid(long pid) {
		this.pid = pid;
	}
	public String getPlate() {
		return plate;
	}
	public void setPlate(String plate) {
		this.plate = plate;
	}
	public String getMask() {
		return mask;
	}
	public void setMask(String mask) {
		this.mask = mask;
	}

	public int getGame_status() {
		return game_status;
	}

	public void setGame_status(int game_status) {
		this.game_status = game_status;
	}

	@Override
	public String toString() {
		// Prints data last, and the list renders each element through its own toString.
		return "IndexConfig{" +
				"pid=" + pid +
				", plate='" + plate + '\'' +
				", mask='" + mask + '\'' +
				", game_status=" + game_status +
				", data=" + data +
				'}';
	}
}
