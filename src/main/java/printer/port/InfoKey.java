package printer.port;

/**
 * Each constant has a prefix in StatusResponse.addressPrefixes.
 */
public enum InfoKey
{
	BluetoothAddress,
	MacAddress,
	UsbSerialNumber
}
