package app.device;

import android.content.Context;

import systems.uom.common.USCustomary;

import k6.b_2;
import w5.f_2;
import w5.g_2;
import app.marker.F_2;
import app.marker.G_2;
import app.marker.r_2;
import app.marker.w_2;
import z5.c_2;

public class UnitConverter {

    private Context context;
    private static final c_2 usCustomary = USCustomary.getInstance();

    public UnitConverter(Context context) {
        this.context = context;
    }

    /**
     * Any failure, including a null symbol reaching the switch, yields null.
     */
    private f_2 parseUnit(String unitSymbol) {
        try {
            String normalizedSymbol = normalizeUnitSymbol(unitSymbol);
            return b_2.j().a(normalizedSymbol);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * The first of five reference units that sourceUnit.q accepts picks the class passed to d on
     * both units before h builds the converter. A source matching none yields null.
     */
    private g_2 findConverter(f_2 sourceUnit, f_2 targetUnit) {
        if (sourceUnit.q(q6.f_2.e)) {
            return sourceUnit.d(w_2.class).h(targetUnit.d(w_2.class));
        }

        if (sourceUnit.q(q6.f_2.N)) {
            return sourceUnit.d(G_2.class).h(targetUnit.d(G_2.class));
        }

        if (sourceUnit.q(q6.f_2.f)) {
            return sourceUnit.d(r_2.class).h(targetUnit.d(r_2.class));
        }

        if (sourceUnit.q(q6.f_2.h)) {
            return sourceUnit.d(F_2.class).h(targetUnit.d(F_2.class));
        }

        if (sourceUnit.q(q6.f_2.H)) {
            return sourceUnit.d(y5.d_2.class).h(targetUnit.d(y5.d_2.class));
        }

        return null;
    }

    /**
     * Unparsable or incompatible units return amount unchanged; compatible units without a
     * converter return 0.
     */
    public double convert(double amount, String sourceUnitStr, String targetUnitStr) {
        double result = amount;

        f_2 sourceUnit = parseUnit(sourceUnitStr);
        f_2 targetUnit = parseUnit(targetUnitStr);

        if (isCompatible(sourceUnit, targetUnit)) {
            g_2 converter = findConverter(sourceUnit, targetUnit);
            if (converter != null) {
                result = converter.b(amount);
            } else {
                result = 0;
            }
        }

        return result;
    }

    // Lowercases Latin symbols and maps Cyrillic unit symbols to their Latin forms.
    public String normalizeUnitSymbol(String unitSymbol) {
        // Only the listed spellings change; any other symbol is returned as given.
        switch (unitSymbol) {
            case "L":
            case "ML":
            case "Ml":
            case "mL":
            case "KG":
            case "Kg":
            case "G":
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

    /**
     * Any exception, such as a null unit1, counts as incompatible.
     */
    public boolean isCompatible(f_2 unit1, f_2 unit2) {
        try {
            return unit1.q(unit2);
        } catch (Exception ignored) {

        }
        return false;
    }
}
