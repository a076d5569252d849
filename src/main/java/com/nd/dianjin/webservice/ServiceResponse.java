package com.nd.dianjin.webservice;

/**
 * Holder for the header fields of a server reply. Setters do no validation, and reserve is kept as
 * the array passed in.
 */
public class ServiceResponse {

	/**
	 * 加密方法
	 */
	private byte encryptionMethod;

	/**
	 * act
	 */
	private short act;

	/**
	 * 响应错误码
	 */
	private int responErrorCode;

	/**
	 * 校检和起始位
	 */
	private byte checksumStartBit;
	/**
	 * 校检和
	 */
	private String checkSum;
	/**
	 * bodyLength 包的长度
	 */
	private int packageBodyLength;
	/**
	 * 预留字段
	 */
	private byte[] reserve;

	/**
	 * Same value the request header carries in its encrypt byte.
	 */
	public byte getEncryptionMethod() {
		return encryptionMethod;
	}

	public void setEncryptionMethod(byte encryptionMethod) {
		this.encryptionMethod = encryptionMethod;
	}

	/**
	 * @return the act
	 */
	public short getAct() {
		return act;
	}

	/**
	 * @param act
	 *            the act to set
	 */
	public void setAct(short act) {
		this.act = act;
	}

	/**
	 * @return the responErrorCode
	 */
	public int getResponErrorCode() {
		return responErrorCode;
	}

	/**
	 * @param responErrorCode
	 *            the responErrorCode to set
	 */
	public void setResponErrorCode(int responErrorCode) {
		this.responErrorCode = responErrorCode;
	}

	/**
	 * @return the checksumStartBit
	 */
	public byte getChecksumStartBit() {
		return checksumStartBit;
	}

	/**
	 * @param checksumStartBit
	 *            the checksumStartBit to set
	 */
	public void setChecksumStartBit(byte checksumStartBit) {
		this.checksumStartBit = checksumStartBit;
	}

	/**
	 * @return the checkSum
	 */
	public String getCheckSum() {
		return checkSum;
	}

	/**
	 * @param checkSum
	 *            the checkSum to set
	 */
	public void setCheckSum(String checkSum) {
		this.checkSum = checkSum;
	}

	/**
	 * @return the packageBodyLength
	 */
	public int getPackageBodyLength() {
		return packageBodyLength;
	}

	/**
	 * @param packageBodyLength
	 *            the packageBodyLength to set
	 */
	public void setPackageBodyLength(int packageBodyLength) {
		this.packageBodyLength = packageBodyLength;
	}

	/**
	 * @return the reserve
	 */
	public byte[] getReserve() {
		return reserve;
	}

	/**
	 * @param reserve
	 *            the reserve to set
	 */
	public void setReserve(byte[] reserve) {
		// Callers that change this array afterwards also change what getReserve returns.
		this.reserve = reserve;
	}

}
