/*
 * Each public builder copies its arguments into an array of command values and a seven-flag day
 * array, then hands both to makeProgram, the only method that writes a packet. withLength puts a
 * byte count in front of UTF-8 text; it is used for the program name and for the remote's button
 * value. The methods are static and share no state, so every call returns a fresh array. Every int
 * that is written keeps only its low eight bits.
 */
package ir.ixvetia.imaxapp.io;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

/**
 * Builds the program packets sent to the controller. Every packet is laid out the same way: the
 * ASCII header (the "xxxyyy" that the sender fills), one command-kind byte, the command's values
 * in the order given, the hour, the minute, one byte of day flags (bit i is the i-th flag given)
 * and the program name as its UTF-8 length and bytes.
 */
public class CommandFactory {
    /**
     * Each kind has its own value layout after the kind byte: two bytes for a switch, four for a
     * thermostat, dimmer or fan coil, nine for RGB, and a length-prefixed string for a remote.
     */
    public static final byte PROGRAM_SWITCH = 1;
    public static final byte PROGRAM_THERMOSTAT = 2;
    public static final byte PROGRAM_DIMMER = 3;
    public static final byte PROGRAM_RGB = 4;
    public static final byte PROGRAM_REMOTE = 5;
    public static final byte PROGRAM_FAN_COIL = 6;

    public static byte[] makeProgramSwitchControl(String header, byte switchNo, boolean status, byte hour,
                                                  byte minute, boolean day0, boolean day1, boolean day2,
                                                  boolean day3, boolean day4, boolean day5, boolean day6,
                                                  String name) {
        // status becomes 1 or 0. For the xxxyyy header and the name Morning, the packet is 6 + 1 +
        // 2 + 3 + 1 + 7 = 20 bytes: header, kind, values, hour/minute/days, count and name.
        return makeProgram(header, PROGRAM_SWITCH, new byte[]{switchNo, (byte) (status ? 1 : 0)}, hour, minute,
                new boolean[]{day0, day1, day2, day3, day4, day5, day6}, name);
    }

    public static byte[] makeProgramThermostatControl(String header, byte outputNo, byte mode, byte setting,
                                                      byte hysteresis, byte hour, byte minute, boolean day0,
                                                      boolean day1, boolean day2, boolean day3, boolean day4,
                                                      boolean day5, boolean day6, String name) {
        return makeProgram(header, PROGRAM_THERMOSTAT, new byte[]{outputNo, mode, setting, hysteresis}, hour,
                minute, new boolean[]{day0, day1, day2, day3, day4, day5, day6}, name);
    }

    public static byte[] makeProgramDimmerControl(String header, byte outputNo, int fixedValue, int relativePlus,
                                                  int relativeMinus, byte hour, byte minute, boolean day0,
                                                  boolean day1, boolean day2, boolean day3, boolean day4,
                                                  boolean day5, boolean day6, String name) {
        // The ints are cast to byte, so only their low eight bits remain: 140 is stored as 0x8C,
        // which reads back as 140 when taken unsigned.
        return makeProgram(header, PROGRAM_DIMMER,
                new byte[]{outputNo, (byte) fixedValue, (byte) relativePlus, (byte) relativeMinus}, hour, minute,
                new boolean[]{day0, day1, day2, day3, day4, day5, day6}, name);
    }

    public static byte[] makeProgramRgbControl(String header, byte selectedOutput, int r1, int g1, int b1, int r2,
                                               int g2, int b2, int relativePlus1, int relativePlus2, byte hour,
                                               byte minute, boolean day0, boolean day1, boolean day2,
                                               boolean day3, boolean day4, boolean day5, boolean day6,
                                               String name) {
        // Nine value bytes: the output, the first RGB triple, the second RGB triple, then the two
        // relative values, each cut to its low byte.
        return makeProgram(header, PROGRAM_RGB, new byte[]{selectedOutput, (byte) r1, (byte) g1, (byte) b1,
                        (byte) r2, (byte) g2, (byte) b2, (byte) relativePlus1, (byte) relativePlus2}, hour, minute,
                new boolean[]{day0, day1, day2, day3, day4, day5, day6}, name);
    }

    public static byte[] makeProgramRemoteControl(String header, String buttonValue, byte hour, byte minute,
                                                  boolean day0, boolean day1, boolean day2, boolean day3,
                                                  boolean day4, boolean day5, boolean day6, String name) {
        // The button value also goes through withLength, so the values part is its own count byte
        // followed by its UTF-8 bytes. A null button value cannot be passed here.
        return makeProgram(header, PROGRAM_REMOTE, withLength(buttonValue), hour, minute,
                new boolean[]{day0, day1, day2, day3, day4, day5, day6}, name);
    }

    public static byte[] makeProgramFanCoilControl(String header, byte outputNo, byte mode, byte setting,
                                                   byte hysteresis, byte hour, byte minute, boolean day0,
                                                   boolean day1, boolean day2, boolean day3, boolean day4,
                                                   boolean day5, boolean day6, String name) {
        // The value layout matches the thermostat's four bytes; only the kind byte tells the two
        // apart.
        return makeProgram(header, PROGRAM_FAN_COIL, new byte[]{outputNo, mode, setting, hysteresis}, hour,
                minute, new boolean[]{day0, day1, day2, day3, day4, day5, day6}, name);
    }

    private static byte[] makeProgram(String header, byte kind, byte[] values, byte hour, byte minute,
                                      boolean[] days, String name) {
        ByteArrayOutputStream packet = new ByteArrayOutputStream();
        // Writes header.length() bytes, which for the all-ASCII header xxxyyy is all six of them.
        packet.write(header.getBytes(StandardCharsets.US_ASCII), 0, header.length());
        packet.write(kind);
        packet.write(values, 0, values.length);
        packet.write(hour);
        packet.write(minute);
        // Bit i is set when days[i] is true: days 0 and 6 give 1 | 64 = 0x41, all seven give 0x7F.
        int dayBits = 0;
        for (int i = 0; i < days.length; i++) {
            if (days[i])
                dayBits |= 1 << i;
        }
        // write(int) keeps the low byte, and all seven day bits fit in it.
        packet.write(dayBits);
        // The name ends the packet, and its count byte lets a reader find where it ends.
        byte[] nameBytes = withLength(name);
        packet.write(nameBytes, 0, nameBytes.length);
        return packet.toByteArray();
    }

    /** The UTF-8 bytes of the text, preceded by their count in one byte. */
    private static byte[] withLength(String text) {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        // One extra slot holds the count. The (byte) cast gives the correct count only when the
        // text is at most 255 UTF-8 bytes.
        byte[] result = new byte[bytes.length + 1];
        result[0] = (byte) bytes.length;
        System.arraycopy(bytes, 0, result, 1, bytes.length);
        return result;
    }
}
