package printer.port;

public class DeviceInfo {
    public String portName;
    public String macAddress;
    public String serialNumber;
	
	public DeviceInfo(String portName, String macAddress, String modelName, String serialNumber) {
		this.portName      = portName;
		this.macAddress    = macAddress;
		this.serialNumber  = serialNumber;
	}
}
