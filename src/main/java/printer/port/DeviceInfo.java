/*
 * Plain record of one discovered printer: the port name to open it with, its MAC address, model
 * name and serial number.
 */
package printer.port;

public class DeviceInfo {
    public String portName;
    public String macAddress;
    public String modelName;
    public String serialNumber;
	
	public DeviceInfo(String portName, String macAddress, String modelName, String serialNumber) {
		this.portName      = portName;
		this.macAddress    = macAddress;
		this.modelName     = modelName;
		this.serialNumber  = serialNumber;
	}
}
