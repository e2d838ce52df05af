// Stand-in for the BlackBerry system API: the global event listener that GameCanvas fills.
package net.rim.device.api.system;

public interface GlobalEventListener {
    void eventOccurred(long guid, int data0, int data1, Object object0, Object object1);
}
