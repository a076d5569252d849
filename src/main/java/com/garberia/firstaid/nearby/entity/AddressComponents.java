/*
 * Holds five address strings with paired getters and setters and no logic; each field is null
 * until it is set.
 */
package com.garberia.firstaid.nearby.entity;

/**
 * The parts of an address that the SOS report sends (see SendLocationService).
 */
public class AddressComponents {
	private String country;
	private String conuntryCode;// 国家代码
	private String administrativeArea;// 省
	private String locality;// 市
	/**
	 * Kept as a string, so leading zeros in a postal code are preserved.
	 */
	private String postalCode;// 邮编

	public String getCountry() {
		return country;
	}

	public void setCountry(String country) {
		this.country = country;
	}

	public String getConuntryCode() {
		return conuntryCode;
	}

	public void setConuntryCode(String conuntryCode) {
		this.conuntryCode = conuntryCode;
	}

	public String getAdministrativeArea() {
		return administrativeArea;
	}

	public void setAdministrativeArea(String administrativeArea) {
		this.administrativeArea = administrativeArea;
	}

	public String getLocality() {
		return locality;
	}

	public void setLocality(String locality) {
		this.locality = locality;
	}

	public String getPostalCode() {
		return postalCode;
	}

	public void setPostalCode(String postalCode) {
		this.postalCode = postalCode;
	}
}
