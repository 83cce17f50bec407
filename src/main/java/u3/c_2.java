/*
 * Immutable value object holding twelve nullable device and build fields. Because the constructor
 * is private, the nested builder is the way to create one. Each single-letter accessor returns one
 * field, and the builder's setter with the same letter fills it, for example b() and b(String) for
 * applicationBuild. equals compares those fields against the matching accessors of any a_2,
 * hashCode mixes them in the same order, and toString lists them.
 */
package u3;

final class c_2 extends a_2 {
    /**
     * Any field may be null, and equals, hashCode and toString all handle null without throwing.
     */
    private final Integer sdkVersion;
    private final String model;
    private final String hardware;
    private final String device;
    private final String product;
    private final String osBuild;
    private final String manufacturer;
    private final String fingerprint;
    private final String locale;
    private final String country;
    private final String mccMnc;
    private final String applicationBuild;

    @Override
    public String b() {
        return this.applicationBuild;
    }

    @Override
    public String c() {
        return this.country;
    }

    @Override
    public String d() {
        return this.device;
    }

    @Override
    public String e() {
        return this.fingerprint;
    }

    /**
     * Arguments are assigned in the order in which the builder's a() passes them, so reordering
     * the parameters here must be matched there.
     */
    private c_2(Integer sdkVersion, String model, String hardware, String device, String product, String osBuild, String manufacturer, String fingerprint, String locale, String country, String mccMnc, String applicationBuild) {
        this.sdkVersion = sdkVersion;
        this.model = model;
        this.hardware = hardware;
        this.device = device;
        this.product = product;
        this.osBuild = osBuild;
        this.manufacturer = manufacturer;
        this.fingerprint = fingerprint;
        this.locale = locale;
        this.country = country;
        this.mccMnc = mccMnc;
        this.applicationBuild = applicationBuild;
    }

    @Override
    public boolean equals(Object obj) {
        // Identity returns true at once. A null or non-a_2 argument fails the instanceof test and
        // returns false.
        if (obj == this) {
            return true;
        }
        if (obj instanceof a_2) {
            a_2 androidClientInfo = (a_2) obj;
            // Each nested test compares one field null-safely: two nulls match, a null against a
            // value does not, and otherwise String or Integer equals decides. The first mismatch
            // falls through to false.
            if ((sdkVersion != null) ? sdkVersion.equals(androidClientInfo.m()) : androidClientInfo.m() == null) {
                if ((model != null) ? model.equals(androidClientInfo.j()) : androidClientInfo.j() == null) {
                    if ((hardware != null) ? hardware.equals(androidClientInfo.f()) : androidClientInfo.f() == null) {
                        if ((device != null) ? device.equals(androidClientInfo.d()) : androidClientInfo.d() == null) {
                            if ((product != null) ? product.equals(androidClientInfo.l()) : androidClientInfo.l() == null) {
                                if ((osBuild != null) ? osBuild.equals(androidClientInfo.k()) : androidClientInfo.k() == null) {
                                    if ((manufacturer != null) ? manufacturer.equals(androidClientInfo.h()) : androidClientInfo.h() == null) {
                                        if ((fingerprint != null) ? fingerprint.equals(androidClientInfo.e()) : androidClientInfo.e() == null) {
                                            if ((locale != null) ? locale.equals(androidClientInfo.g()) : androidClientInfo.g() == null) {
                                                if ((country != null) ? country.equals(androidClientInfo.c()) : androidClientInfo.c() == null) {
                                                    if ((mccMnc != null) ? mccMnc.equals(androidClientInfo.i()) : androidClientInfo.i() == null) {
                                                        if ((applicationBuild != null) ? applicationBuild.equals(androidClientInfo.b()) : androidClientInfo.b() == null) {
                                                            return true;
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        return false;
    }

    @Override
    public String f() {
        return this.hardware;
    }

    @Override
    public String g() {
        return this.locale;
    }

    @Override
    public String h() {
        return this.manufacturer;
    }

    @Override
    public int hashCode() {
        // Seeds with sdkVersion's hash XOR 1000003, then for each later field multiplies by
        // 1000003 and XORs in that field's hash, with null counting as 0. int overflow wraps
        // silently. For sdkVersion 28 the seed is 28 ^ 1000003 = 1000031, and with sdkVersion null
        // it is 1000003. The fields are mixed in the order equals checks them, so equal c_2
        // objects get equal hashes, while swapping two field values generally changes the result.
        int hashCode = ((sdkVersion == null) ? 0 : sdkVersion.hashCode()) ^ 1000003;
        hashCode = (hashCode * 1000003) ^ ((model == null) ? 0 : model.hashCode());
        hashCode = (hashCode * 1000003) ^ ((hardware == null) ? 0 : hardware.hashCode());
        hashCode = (hashCode * 1000003) ^ ((device == null) ? 0 : device.hashCode());
        hashCode = (hashCode * 1000003) ^ ((product == null) ? 0 : product.hashCode());
        hashCode = (hashCode * 1000003) ^ ((osBuild == null) ? 0 : osBuild.hashCode());
        hashCode = (hashCode * 1000003) ^ ((manufacturer == null) ? 0 : manufacturer.hashCode());
        hashCode = (hashCode * 1000003) ^ ((fingerprint == null) ? 0 : fingerprint.hashCode());
        hashCode = (hashCode * 1000003) ^ ((locale == null) ? 0 : locale.hashCode());
        hashCode = (hashCode * 1000003) ^ ((country == null) ? 0 : country.hashCode());
        hashCode = (hashCode * 1000003) ^ ((mccMnc == null) ? 0 : mccMnc.hashCode());
        hashCode = (hashCode * 1000003) ^ ((applicationBuild == null) ? 0 : applicationBuild.hashCode());
        return hashCode;
    }

    @Override
    public String i() {
        return this.mccMnc;
    }

    @Override
    public String j() {
        return this.model;
    }

    @Override
    public String k() {
        return this.osBuild;
    }

    @Override
    public String l() {
        return this.product;
    }

    @Override
    public Integer m() {
        return this.sdkVersion;
    }

    @Override
    public String toString() {
        // Nulls print as "null", and the fields appear in constructor order.
        return "AndroidClientInfo{sdkVersion=" + sdkVersion + ", model=" + model + ", hardware=" + hardware + ", device=" + device + ", product=" + product + ", osBuild=" + osBuild + ", manufacturer=" + manufacturer + ", fingerprint=" + fingerprint + ", locale=" + locale + ", country=" + country + ", mccMnc=" + mccMnc + ", applicationBuild=" + applicationBuild + "}";
    }

    /**
     * Mutable builder in which every field starts null. Each setter stores its value and returns
     * this so calls can be chained, and a() copies the current values into a new c_2. The builder
     * can be reused, and later setter calls do not alter c_2 objects already built.
     */
    static final class b_2 extends a_2.a_3 {

        private Integer sdkVersion;

        private String model;

        private String hardware;

        private String device;

        private String product;

        private String osBuild;

        private String manufacturer;

        private String fingerprint;

        private String locale;

        private String country;

        private String mccMnc;

        private String applicationBuild;

        /**
         * Package-private, so it can be created only from code in package u3.
         */
        b_2() {
        }

        /**
         * m fills sdkVersion, the one Integer field; the other setters take Strings.
         */
        @Override
        public a_2.a_3 m(Integer sdkVersion) {
            this.sdkVersion = sdkVersion;
            return this;
        }

        @Override
        public a_2.a_3 j(String model) {
            this.model = model;
            return this;
        }

        @Override
        public a_2.a_3 f(String hardware) {
            this.hardware = hardware;
            return this;
        }

        @Override
        public a_2.a_3 d(String device) {
            this.device = device;
            return this;
        }

        @Override
        public a_2.a_3 l(String product) {
            this.product = product;
            return this;
        }

        @Override
        public a_2.a_3 k(String osBuild) {
            this.osBuild = osBuild;
            return this;
        }

        @Override
        public a_2.a_3 h(String manufacturer) {
            this.manufacturer = manufacturer;
            return this;
        }

        @Override
        public a_2.a_3 e(String fingerprint) {
            this.fingerprint = fingerprint;
            return this;
        }

        @Override
        public a_2.a_3 g(String locale) {
            this.locale = locale;
            return this;
        }

        @Override
        public a_2.a_3 c(String country) {
            this.country = country;
            return this;
        }

        @Override
        public a_2.a_3 i(String mccMnc) {
            this.mccMnc = mccMnc;
            return this;
        }

        @Override
        public a_2.a_3 b(String applicationBuild) {
            this.applicationBuild = applicationBuild;
            return this;
        }

        @Override
        public a_2 a() {
            // Fields never set stay null in the result, since no field is required.
            return new c_2(sdkVersion,
                    model, hardware, device, product, osBuild, manufacturer, fingerprint, locale, country, mccMnc, applicationBuild);
        }
    }
}
