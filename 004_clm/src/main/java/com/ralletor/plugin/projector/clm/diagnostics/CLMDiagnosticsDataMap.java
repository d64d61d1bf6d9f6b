package com.ralletor.plugin.projector.clm.diagnostics;

import com.ralletor.afw.multilingual.translator.Translator;
import com.ralletor.plugin.projector.clm.CLMProjectorPlugin;
import com.ralletor.ptoolset.core.data.dao.diag.DiagnosticsElement;

/**
 * Where each value lies in the diagnostics data of a CLM projector (up to offset 0x7E): one byte
 * per temperature (offsets 0 to 15), then two bytes per voltage (16 to 74) and per fan or pump
 * speed (80 to 124). Type 0 is a temperature, 1 a lamp or supply voltage, 2 a fan or pump voltage
 * and 3 a fan speed.
 */
public class CLMDiagnosticsDataMap {

    /** Declared before the map, which uses it while it is built. */
    private static Translator translator = Translator.getInstanceFor(CLMProjectorPlugin.class);

    /**
     * Labels are translated once, when the class loads. Offsets 11-13, 56-59, 72-73, 76-79 and
     * 120-123 hold no mapped value. Where two values share a label, the label key differs from the
     * id, e.g. both air outlet fans use "voltage.fan.airoutlet".
     */
    public static final DiagnosticsElement[] DIAGNOSTICS_DATA_MAP = {
        temp(0, "temperature.dmd"), temp(1, "temperature.ambient"), temp(2, "temperature.tec"),
        temp(3, "temperature.lamp1"), temp(4, "temperature.lamp2"), temp(5, "temperature.lamp3"),
        temp(6, "temperature.lamp4"), temp(7, "temperature.LPS1"), temp(8, "temperature.LPS2"),
        temp(9, "temperature.LPS3"), temp(10, "temperature.LPS4"), temp(14, "temperature.fib"),
        temp(15, "temperature.pmp"),
        fanVoltage(16, "voltage.fan.radiator.a", "voltage.fan.radiator.a"),
        fanVoltage(18, "voltage.fan.radiator.b", "voltage.fan.radiator.b"),
        fanVoltage(20, "voltage.fan.airoutlet.a", "voltage.fan.airoutlet"),
        fanVoltage(22, "voltage.fan.airoutlet.b", "voltage.fan.airoutlet"),
        fanVoltage(24, "voltage.fan.powersupply.a", "voltage.fan.powersupply.a"),
        fanVoltage(26, "voltage.fan.powersupply.b", "voltage.fan.powersupply.b"),
        fanVoltage(28, "voltage.fan.lps.a", "voltage.fan.lps.a"),
        fanVoltage(30, "voltage.fan.lps.b", "voltage.fan.lps.b"),
        fanVoltage(32, "voltage.fan.airinlet.a", "voltage.fan.airinlet.a"),
        fanVoltage(34, "voltage.fan.airinlet.b", "voltage.fan.airinlet.b"),
        fanVoltage(36, "voltage.fan.lamp1.back", "voltage.fan.lamp1.back"),
        fanVoltage(38, "voltage.fan.lamp2.back", "voltage.fan.lamp2.back"),
        fanVoltage(40, "voltage.fan.lamp3.back", "voltage.fan.lamp3.back"),
        fanVoltage(42, "voltage.fan.lamp4.back", "voltage.fan.lamp4.back"),
        fanVoltage(44, "voltage.fan.prism", "voltage.fan.prism"),
        fanVoltage(46, "voltage.fan.colorwheel", "voltage.fan.colorwheel"),
        fanVoltage(48, "voltage.fan.lamp1.front", "voltage.fan.lamp1.front"),
        fanVoltage(50, "voltage.fan.lamp2.front", "voltage.fan.lamp2.front"),
        fanVoltage(52, "voltage.fan.lamp3.front", "voltage.fan.lamp3.front"),
        fanVoltage(54, "voltage.fan.lamp4.front", "voltage.fan.lamp4.front"),
        fanVoltage(60, "voltage.pump", "voltage.pump"),
        fanVoltage(62, "voltage.tec", "voltage.tec"),
        new DiagnosticsElement(64, 1, "voltage.lamp1", 2, translator.translate("voltage.lamp1")),
        new DiagnosticsElement(66, 1, "voltage.lamp2", 2, translator.translate("voltage.lamp2")),
        new DiagnosticsElement(68, 1, "voltage.lamp3", 2, translator.translate("voltage.lamp3")),
        new DiagnosticsElement(70, 1, "voltage.lamp4", 2, translator.translate("voltage.lamp4")),
        new DiagnosticsElement(74, 1, "voltage.smps.input", 2, translator.translate("voltage.smps.input")),
        fan(80, "fanspeed.radiator.a", "fanspeed.radiator.a"), fan(82, "fanspeed.radiator.b", "fanspeed.radiator.b"),
        fan(84, "fanspeed.outlet.a", "fanspeed.outlet"), fan(86, "fanspeed.outlet.b", "fanspeed.outlet"),
        fan(88, "fanspeed.powersupply.a", "fanspeed.powersuppply.a"),
        fan(90, "fanspeed.powersupply.b", "fanspeed.powersuppply.b"),
        fan(92, "fanspeed.lps.a", "fanspeed.lps.a"), fan(94, "fanspeed.lps.b", "fanspeed.lps.b"),
        fan(96, "fanspeed.inlet.a", "fanspeed.inlet.a"), fan(98, "fanspeed.inlet.b", "fanspeed.inlet.b"),
        fan(100, "fanspeed.lamp1.back", "fanspeed.lamp1.back"), fan(102, "fanspeed.lamp2.back", "fanspeed.lamp2.back"),
        fan(104, "fanspeed.lamp3.back", "fanspeed.lamp3.back"), fan(106, "fanspeed.lamp4.back", "fanspeed.lamp4.back"),
        fan(108, "fanspeed.prism", "fanspeed.prism"), fan(110, "fanspeed.optics", "fanspeed.optics"),
        fan(112, "fanspeed.lamp1.front", "fanspeed.lamp1.front"), fan(114, "fanspeed.lamp2.front", "fanspeed.lamp2.front"),
        fan(116, "fanspeed.lamp3.front", "fanspeed.lamp3.front"), fan(118, "fanspeed.lamp4.front", "fanspeed.lamp4.front"),
        fan(124, "pumpspeed", "pumpspeed")
    };

    /**
     * Temperatures take one byte. Every other element takes two.
     */
    private static DiagnosticsElement temp(int offset, String id) {
        return new DiagnosticsElement(offset, 0, id, 1, translator.translate(id));
    }

    private static DiagnosticsElement fanVoltage(int offset, String id, String label) {
        return new DiagnosticsElement(offset, 2, id, 2, translator.translate(label));
    }

    private static DiagnosticsElement fan(int offset, String id, String label) {
        return new DiagnosticsElement(offset, 3, id, 2, translator.translate(label));
    }

    /** @return the element at the offset, or null when no value lies there */
    public static DiagnosticsElement getDiagnosticsElement(int offset) {
        // Linear search over 61 entries. It matches only the first byte of a two-byte value, so
        // the second byte's offset gives null.
        for (DiagnosticsElement e : DIAGNOSTICS_DATA_MAP) {
            if (e.getOffset() == offset) {
                return e;
            }
        }
        return null;
    }
}
