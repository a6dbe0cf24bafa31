/** Stand-in for the RTC engine's WebRTC fork (not served): the software video decoders. */
package com.baijiayun;

public class SoftwareVideoDecoderFactory implements VideoDecoderFactory {
    @Override
    public String toString() {
        return "SoftwareVideoDecoderFactory";
    }
}
