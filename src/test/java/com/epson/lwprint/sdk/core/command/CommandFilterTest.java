package com.epson.lwprint.sdk.core.command;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CommandFilterTest {

    private final CommandFilter filter = new CommandFilter();

    @Test
    public void environmentCommandsAreFramesWithTheirChecksum() {
        Map<String, Integer> parameters = new HashMap<>();
        parameters.put("ParameterKeyCopies", 2);
        parameters.put("ParameterKeyDensity", -3);
        parameters.put("ParameterKeyTapeWidth", 5);
        filter.setPrintParameters(parameters);
        byte[] command = new byte[1024];
        assertFrame(command, filter.createJobEnvironmentCommand(command));
        assertFrame(command, filter.createPageEnvironmentCommand(command, 300, 144, 0, 3));
    }

    private static void assertFrame(byte[] frame, int length) {
        int sum = 0;
        for (int i = 3; i < length - 2; i++) {
            sum += frame[i] & 0xFF;
        }
        assertArrayEquals(new byte[]{0x1B, 0x7B, (byte) (length - 3)}, new byte[]{frame[0], frame[1], frame[2]});
        assertEquals((byte) sum, frame[length - 2]);
        assertEquals(0x7D, frame[length - 1]);
    }

    @Test
    public void rasterPacksDarkDotsFromTheHighBit() {
        byte[] line = {0, (byte) 255, (byte) 200, (byte) 255, (byte) 255, (byte) 255, (byte) 255, (byte) 255, (byte) 255, 100};
        byte[] raster = new byte[2];
        assertEquals(0, filter.convertBitmapToRaster(10, 1, line, raster));
        assertArrayEquals(new byte[]{(byte) 0x80, 0x40}, raster);
    }

    @Test
    public void statusMapsToTheOperation() {
        assertEquals(OperationMode.OperationModeContinue, operation(DevicePhase.DevicePhasePrinting, PrintCoreStatus.PrintCoreStatusPrinting, PrintCoreDeviceStatus.PrintCoreDeviceStatusNoError));
        assertEquals(OperationMode.OperationModeCoverOpen, operation(DevicePhase.DevicePhaseIdle, PrintCoreStatus.PrintCoreStatusIdle, PrintCoreDeviceStatus.PrintCoreDeviceStatusCoverOpen));
        assertEquals(-6, operation(DevicePhase.DevicePhaseOccupation, PrintCoreStatus.PrintCoreStatusIdle, PrintCoreDeviceStatus.PrintCoreDeviceStatusNoError).getValue());
    }

    private OperationMode operation(DevicePhase phase, PrintCoreStatus status, PrintCoreDeviceStatus error) {
        return filter.getOperationFromStatus(DemandOperation.DemandOperationPrint, phase, status, error, PrintCoreModelNumber.PrintCoreModelNumberLW1000P);
    }
}
