package in.verse.mpayment.device;

/**
 * The phone's state as read from the TelephonyManager when a payment starts.
 */
public final class PhoneInfo {

	public final int simState;

	public final String line1Number;

	public final String networkOperatorName;

	public final String simOperatorName;

	public final String simSerialNumber;

	public final String deviceId;

	public final String subscriberId;

	public final String simOperator;

	public final String networkOperator;

	public final int phoneType;

	public final int dataState;

	public final String simCountryIso;

	public PhoneInfo(int simState, String line1Number,
			String networkOperatorName, String simOperatorName,
			String simSerialNumber, String deviceId, String subscriberId,
			String simOperator, String networkOperator, int phoneType,
			int dataState, String simCountryIso) {
		this.simState = simState;
		this.line1Number = line1Number;
		this.networkOperatorName = networkOperatorName;
		this.simOperatorName = simOperatorName;
		this.simSerialNumber = simSerialNumber;
		this.deviceId = deviceId;
		this.subscriberId = subscriberId;
		this.simOperator = simOperator;
		this.networkOperator = networkOperator;
		this.phoneType = phoneType;
		this.dataState = dataState;
		this.simCountryIso = simCountryIso;
	}
}
