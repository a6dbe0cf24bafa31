package device;

/**
 * Stands in for the Bluetooth handwriting-board library's connected device (not served): the
 * board a user has paired, by name.
 */
public class ConnectedDevice {
    private final String name;

    public ConnectedDevice(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
