/** Stand-in for the RTC engine's WebRTC fork (not served): the software video encoders. */
package com.baijiayun;

public class SoftwareVideoEncoderFactory implements VideoEncoderFactory {
    @Override
    public String toString() {
        return "SoftwareVideoEncoderFactory";
    }
}
