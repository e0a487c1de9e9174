package printer.port;

/**
 * Each constant has a prefix in StatusResponse.keyPrefixes.
 */
public enum InfoKey
{
	BluetoothAddress,
	MacAddress,
	UsbSerialNumber
}
