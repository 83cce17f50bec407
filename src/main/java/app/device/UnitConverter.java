/*
 * Converts a numeric amount between two units given as symbol strings, using the javax.measure API
 * with Indriya units. Symbols are normalized, parsed with SimpleUnitFormat and checked for
 * compatibility. They are then converted through a converter chosen by the source unit's quantity
 * kind. Failures do not throw: an unparsable or incompatible pair leaves the amount unchanged, and
 * a compatible pair outside the five handled quantity kinds yields 0.
 */
package app.device;

import android.content.Context;

import systems.uom.common.USCustomary;

import javax.measure.spi.SystemOfUnits;
import javax.measure.Unit;
import javax.measure.quantity.Area;
import javax.measure.quantity.Length;
import javax.measure.quantity.Mass;
import javax.measure.quantity.Time;
import javax.measure.quantity.Volume;

import tech.units.indriya.format.SimpleUnitFormat;
import tech.units.indriya.unit.Units;

public class UnitConverter {

    private Context context;
    private static final SystemOfUnits usCustomary = USCustomary.getInstance();

    public UnitConverter(Context context) {
        this.context = context;
    }

    private Unit<?> parseUnit(String unitSymbol) {
        try {
            String normalizedSymbol = normalizeUnitSymbol(unitSymbol);
            // Any failure is caught here and becomes null, including a null symbol reaching the
            // switch in normalizeUnitSymbol.
            return SimpleUnitFormat.getInstance().parse(normalizedSymbol);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * The branch is picked from the source unit alone. convert calls this only after isCompatible,
     * so the target can be cast to the same quantity type. A unit compatible with none of litre,
     * kilogram, metre, square metre or second gives null.
     */
    private javax.measure.UnitConverter findConverter(Unit<?> sourceUnit, Unit<?> targetUnit) {
        if (sourceUnit.isCompatible(Units.LITRE)) {
            return sourceUnit.asType(Volume.class).getConverterTo(targetUnit.asType(Volume.class));
        }

        if (sourceUnit.isCompatible(Units.KILOGRAM)) {
            return sourceUnit.asType(Mass.class).getConverterTo(targetUnit.asType(Mass.class));
        }

        if (sourceUnit.isCompatible(Units.METRE)) {
            return sourceUnit.asType(Length.class).getConverterTo(targetUnit.asType(Length.class));
        }

        if (sourceUnit.isCompatible(Units.SQUARE_METRE)) {
            return sourceUnit.asType(Area.class).getConverterTo(targetUnit.asType(Area.class));
        }

        if (sourceUnit.isCompatible(Units.SECOND)) {
            return sourceUnit.asType(Time.class).getConverterTo(targetUnit.asType(Time.class));
        }

        return null;
    }

    public double convert(double amount, String sourceUnitStr, String targetUnitStr) {
        double result = amount;

        Unit<?> sourceUnit = parseUnit(sourceUnitStr);
        Unit<?> targetUnit = parseUnit(targetUnitStr);

        // If both symbols parse as volume units, converting 500 mL to L returns 0.5.
        if (isCompatible(sourceUnit, targetUnit)) {
            javax.measure.UnitConverter converter = findConverter(sourceUnit, targetUnit);
            if (converter != null) {
                result = converter.convert(amount);
            } else {
                result = 0;
            }
        }

        return result;
    }

    // Lowercases Latin symbols and maps Cyrillic unit symbols to their Latin forms.
    public String normalizeUnitSymbol(String unitSymbol) {
        switch (unitSymbol) {
            case "L":
            case "ML":
            case "Ml":
            case "mL":
            case "KG":
            case "Kg":
            case "G":
                // Only the listed case variants are lowered. Other symbols, such as "Mg", pass
                // through unchanged.
                unitSymbol = unitSymbol.toLowerCase();
                break;
            case "\u043c\u043b":
                unitSymbol = "ml";
                break;
            case "\u043b":
                unitSymbol = "l";
                break;
            case "\u043a\u0433":
                unitSymbol = "kg";
                break;
            case "\u0433":
                unitSymbol = "g";
                break;
        }

        return unitSymbol;
    }

    public boolean areUnitsCompatible(String code1, String code2) {
        return isCompatible(parseUnit(code1), parseUnit(code2));
    }

    public boolean isCompatible(Unit<?> unit1, Unit<?> unit2) {
        try {
            // A null first unit throws here and is reported as incompatible, which is how unparsed
            // symbols end up returning false.
            return unit1.isCompatible(unit2);
        } catch (Exception ignored) {

        }
        return false;
    }
}
