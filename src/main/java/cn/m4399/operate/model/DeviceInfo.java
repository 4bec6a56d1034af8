/*
 * Holds a device's identifiers, screen size, model, MAC address and SDK version, all set through
 * setters by the constructor. toString joins them in one bracketed line, headed by the fixed
 * platform name.
 */
package cn.m4399.operate.model;

public class DeviceInfo {
	private String imei;
	private String id;
	private int width;
	private int height;
	private String model;
	private String mac;
	private String sdkVersion;
	
	/**
	 * Values are stored exactly as given: width and height are not checked for sign or order, and
	 * any string may be null.
	 */
	public DeviceInfo(String imei, String id, int width, int height,
			String model, String mac, String sdkVersion) {
		this.setImei(imei);
		this.setId(id);
		this.setWidth(width);
		this.setHeight(height);
		this.setModel(model);
		this.setMac(mac);
		this.setSdkVersion(sdkVersion);
	}

	public String getImei() {
		return imei;
	}

	public void setImei(String imei) {
		this.imei = imei;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public String getModel() {
		return model;
	}

	public void setModel(String model) {
		this.model = model;
	}

	public String getMac() {
		return mac;
	}

	public void setMac(String mac) {
		this.mac = mac;
	}

	public String getSdkVersion() {
		return sdkVersion;
	}

	public void setSdkVersion(String sdkVersion) {
		this.sdkVersion = sdkVersion;
	}
	
	/**
	 * Static and the same for every instance; it supplies the first item of toString.
	 */
	public static String getPlatform() {
		return "Android";
	}
	
	@Override
	public String toString() {
		return "DeviceInfo: [" + DeviceInfo.getPlatform() + ", " + this.getImei() + 
				", " + this.getId() + ", " + this.getWidth() + ", " + this.getHeight() + 
				", " + this.getModel() + ", " + this.getMac() + ", " + this.getSdkVersion() + 
				"]";
	}
}
