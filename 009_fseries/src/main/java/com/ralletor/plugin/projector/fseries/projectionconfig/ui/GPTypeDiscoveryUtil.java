/*
 * Maps a version string to two descriptive labels, a type and a GP value, each held in its own
 * inline table. Each table is a single semicolon-delimited string of alternating key and value
 * tokens. The table is parsed into a HashMap on the first lookup and cached in a field afterwards.
 * getType and getGP each trigger the parse of only their own table, so the two maps are built
 * independently and only when first needed. Both lookups fall back to "-" for a null or unlisted
 * version, so callers always receive a non-null string.
 */
package com.ralletor.plugin.projector.fseries.projectionconfig.ui;

import java.util.HashMap;
import java.util.Map;
import java.util.StringTokenizer;

public class GPTypeDiscoveryUtil {
	
	/**
	 * Pairs of the form key;value; where the final semicolon closes the last pair. Keys come as
	 * plain digits such as 200 or hyphenated such as 10-0012, and they are matched as exact
	 * strings, so 0200 or 10-12 would not find anything. Values are kept verbatim, including any
	 * trailing space before a semicolon. Some keys occur more than once, for example 200, 142 and
	 * 322. The parsed map keeps the value of the last occurrence, so key 200 resolves to the value
	 * of its second pair.
	 */
	private String typeData =
			"10-0012;F85 1080;"
			+ "10-0010;F85 WUXGA;"
			+ "10-0019;avielo helios studio edition;"
			+ "200;F82 WUXGA;"
			+ "312;F82 WUXGA;"
			+ "167;F82 1080;"
			+ "311;F82 1080;"
			+ "168;F82 SX+;"

			+ "200;F80 WUXGA;"
			+ "312;F80 WUXGA;"
			+ "167;F80 1080;"
			+ "311;F80 1080;"

			+ "10-0011;FL35 WQXGA;"
			+ "10-0006;FL35 WUXGA;"
			+ "10-0013;FL35 1080;"

			+ "10-0004;F35 AS3D WUXGA;"
			+ "10-0008;F35 AS3D WUXGA;"
			+ "10-0003;F35 AS3D 1080;"
			+ "10-0007;F35 AS3D 1080;"
			+ "10-0001;F35 WQXGA;"
			+ "10-0002;F35 WQXGA;"
			+ "10-0009;F35 WQXGA;"
			+ "10-0024;F35 panorama;"
			+ "10-0030;CRWQ-62B;"
			+ "10-0031;CRPN-62B;"

			+ "239;FL32 WUXGA;"
			+ "295;FL32 WUXGA;"
			+ "296;FL32 WUXGA;"
			+ "297;FL32 WUXGA;"
			+ "324;FL32 WUXGA;"
			+ "328;FL32 WUXGA;"
			+ "331;FL32 WUXGA;"
			+ "342;FL32 WUXGA;"
			+ "350;FL32 WUXGA ;"
			+ "354;FL32 WUXGA ;"
			+ "355;CNWU-61B;"
			+ "317;FL32 WUXGA Medical;"
			+ "319;FL32 WUXGA Medical;"

			+ "238;FL32 1080;"
			+ "292;FL32 1080;"
			+ "293;FL32 1080;"
			+ "294;FL32 1080;"
			+ "323;FL32 1080;"
			+ "327;FL32 1080;"
			+ "322;FL32 1080;"
			+ "341;FL32 1080;"
			+ "351;FL32 1080 ;"
			+ "353;FL32 1080 ;"
			+ "316;FL32 1080 Medical;"
			+ "318;FL32 1080 Medical;"

			+ "339;FS33 1080 IR;"

			+ "338;FS33 WUXGA IR;"
			+ "190;F32 WUXGA;"
			+ "191;F32 WUXGA;"
			+ "192;F32 WUXGA;"
			+ "193;F32 WUXGA;"
			+ "210;F32 WUXGA;"
			+ "257;F32 WUXGA;"
			+ "280;F32 WUXGA;"
			+ "267;F32 WUXGA;"
			+ "276;F32 WUXGA;"
			+ "289;F32 WUXGA;"
			+ "325;F32 WUXGA;"
			+ "163;F32 1080;"
			+ "164;F32 1080;"
			+ "165;F32 1080;"
			+ "208;F32 1080;"
			+ "209;F32 1080;"
			+ "256;F32 1080;"
			+ "266;F32 1080;"
			+ "279;F32 1080;"
			+ "162;F32 1080;"
			+ "186;F32 SX+;"
			+ "187;F32 SX+;"
			+ "188;F32 SX+;"
			+ "211;F32 SX+;"
			+ "212;F32 SX+;"
			+ "213;F32 SX+;"
			+ "265;F32 SX+;"
			+ "255;F32 SX+;"
			+ "278;F32 SX+;"
			+ "326;F32 SX+ Medical;"

			+ "172;F30 WUXGA;"
			+ "173;F30 WUXGA;"
			+ "174;F30 WUXGA;"
			+ "287;F30 WUXGA;"
			+ "155;F30 1080;"
			+ "156;F30 1080;"
			+ "157;F30 1080;"
			+ "189;F30 1080;"
			+ "205;F30 1080;"
			+ "206;F30 1080;"
			+ "166;F30 SX+;"
			+ "169;F30 SX+;"
			+ "170;F30 SX+;"
			+ "202;F30 SX+;"
			+ "218;F30 SX+;"
			+ "288;F30 SX+;"

			+ "268;F22 WUXGA;"
			+ "306;F22 WUXGA;"
			+ "310;F22 WUXGA;"
			+ "335;F22 WUXGA;"
			+ "308;F22 WUXGA Medical;"
			+ "285;F22 1080;"
			+ "307;F22 1080;"
			+ "309;F22 1080;"
			+ "334;F22 1080;"
			+ "340;F22 1080;"
			+ "235;F22 SX+;"
			+ "240;F22 SX+;"
			+ "241;F22 SX+;"
			+ "270;F22 SX+;"
			+ "244;F22 SX+;"
			+ "302;F22 SX+;"
			+ "314;F22 SX+;"
			+ "315;F22 SX+;"
			+ "242;F22 SX+ Medical;"
			+ "243;F22 SX+ Medical;"

			+ "247;F22 720;"
			+ "269;F22 720;"
			+ "321;F22 720;"

			+ "134;F20 SX+;"
			+ "171;F20 SX+;"
			+ "140;F20 SX+;"
			+ "141;F20 SX+;"
			+ "149;F20 SX+;"
			+ "196;F20 SX+;"
			+ "320;F20 SX+;"
			+ "150;F20 720;"
			+ "158;F20 720;"

			+ "148;F20 SX+ Medical;"
			+ "183;F20 SX+ Medical;"
			+ "207;F20 SX+ Medical;"

			+ "304;FR12 WUXGA;"
			+ "337;FR12 WUXGA;"
			+ "329;FR12 1080;"
			+ "303;FR12 SX+;"
			+ "336;FR12 SX+;"

			+ "214;F12 WUXGA;"
			+ "215;F12 WUXGA;"
			+ "216;F12 WUXGA;"
			+ "217;F12 WUXGA;"
			+ "224;F12 WUXGA;"
			+ "225;F12 WUXGA;"
			+ "226;F12 WUXGA;"
			+ "227;F12 WUXGA;"
			+ "261;F12 WUXGA;"
			+ "262;F12 WUXGA;"
			+ "283;F12 WUXGA;"
			+ "290;F12 WUXGA;"
			+ "330;F12 WUXGA;"

			+ "221;F12 1080;"
			+ "222;F12 1080;"
			+ "223;F12 1080;"
			+ "252;F12 1080;"
			+ "253;F12 1080;"
			+ "254;F12 1080;"
			+ "259;F12 1080;"
			+ "260;F12 1080;"
			+ "274;F12 1080;"
			+ "282;F12 1080;"

			+ "228;F12 SX+;"
			+ "229;F12 SX+;"
			+ "230;F12 SX+;"
			+ "248;F12 SX+;"
			+ "249;F12 SX+;"
			+ "258;F12 SX+;"
			+ "271;F12 SX+;"
			+ "272;F12 SX+;"
			+ "273;F12 SX+;"
			+ "277;F12 SX+;"
			+ "281;F12 SX+;"
			+ "284;F12 SX+;"

			+ "322;F12 SX+ Medical;"

			+ "232;F10 AS3D;"
			+ "263;F10 AS3D;"
			+ "264;F10 AS3D;"
			+ "301;F10 AS3D;"
			+ "180;F10 WUXGA;"
			+ "181;F10 WUXGA;"
			+ "182;F10 WUXGA;"
			+ "199;F10 WUXGA;"
			+ "220;F10 WUXGA;"
			+ "143;F10 1080;"
			+ "142;F10 1080;"
			+ "144;F10 1080;"
			+ "145;F10 1080;"
			+ "146;F10 1080;"
			+ "147;F10 1080;"
			+ "184;F10 1080;"
			+ "198;F10 1080;"
			+ "176;F10 SX+;"
			+ "177;F10 SX+;"
			+ "178;F10 SX+;"
			+ "197;F10 SX+;"
			+ "219;F10 SX+;"
			+ "236;F10 SX+;"
			+ "237;F10 SX+;"

			+ "231;avielo helios;"
			+ "291;avielo kroma;"
			+ "352;avielo kroma ;"
			+ "10-0005;avielo optix SuperWide235;"
			+ "10-0014;avielo optix 3D;"
			+ "195;avielo optix;"
			+ "204;avielo optix;"
			+ "234;avielo optix;"
			+ "194;avielo spectra;"
			+ "251;avielo spectra;"
			+ "250;avielo radiance;"
			+ "333;avielo radiance RLS;"
			+ "201;avielo prisma;"
			+ "233;avielo prisma;"
			+ "246;avielo prisma;"
			+ "298;avielo quantum;"

			+ "152;Action! M20;"
			+ "153;Action! M20;"
			+ "142;Action! M25;"
			+ "144;Action! M25;"
			+ "145;Action! M25;"
			+ "146;Action! M25;"
			+ "147;Action! M25;"
			+ "154;Action! M25;"

			+ "275;evo22sx+;"
			+ "245;evo22sx+;"
			+ "305;evo22sx+;"
			+ "175;evo20sx+;"
			+ "179;evo20sx+;"
			+ "185;evo20sx+;"
			+ "151;cineo20;";

	/**
	 * Uses the same key;value; format as typeData and is keyed by the same style of version
	 * strings. Duplicates again resolve to the last pair: key 142 is listed twice, and getGP
	 * returns the value from its later entry.
	 */
	private String gpData =
			"10-0012;GP4;"
			+ "10-0010;GP4;"
			+ "10-0019;GP4;"

			+ "200;GP4;"
			+ "312;GP4;"
			+ "167;GP4;"
			+ "311;GP4;"
			+ "168;GP4;"

			+ "200;GP4;"
			+ "312;GP4;"
			+ "167;GP4;"
			+ "311;GP4;"

			+ "10-0011;GP3;"
			+ "10-0006;GP3;"
			+ "10-0013;GP3;"

			+ "10-0004;GP3;"
			+ "10-0008;GP3;"
			+ "10-0003;GP3;"
			+ "10-0007;GP3;"
			+ "10-0001;GP3;"
			+ "10-0002;GP3;"
			+ "10-0009;GP3;"
			+ "10-0024;GP3;"
			+ "10-0030;GP3;"
			+ "10-0031;GP3;"

			+ "239;GP3;"
			+ "295;GP3;"
			+ "296;GP3;"
			+ "297;GP3;"
			+ "324;GP3;"
			+ "328;GP3;"
			+ "331;GP3;"
			+ "342;GP3;"
			+ "350;GP3;"
			+ "354;GP3;"
			+ "355;GP3;"
			+ "317;GP3;"
			+ "319;GP3;"

			+ "238;GP3;"
			+ "292;GP3;"
			+ "293;GP3;"
			+ "294;GP3;"
			+ "323;GP3;"
			+ "327;GP3;"
			+ "322;GP3;"
			+ "341;GP3;"
			+ "351;GP3;"
			+ "353;GP3;"
			+ "316;GP3;"
			+ "318;GP3;"

			+ "339;GP3;"
			+ "338;GP3;"

			+ "190;GP3;"
			+ "191;GP3;"
			+ "192;GP3;"
			+ "193;GP3;"
			+ "210;GP3;"
			+ "257;GP3;"
			+ "280;GP3;"
			+ "267;GP3;"
			+ "276;GP3;"
			+ "289;GP3;"
			+ "325;GP3;"

			+ "163;GP3;"
			+ "164;GP3;"
			+ "165;GP3;"
			+ "208;GP3;"
			+ "209;GP3;"
			+ "256;GP3;"
			+ "266;GP3;"
			+ "279;GP3;"
			+ "162;GP3;"

			+ "186;GP3;"
			+ "187;GP3;"
			+ "188;GP3;"
			+ "211;GP3;"
			+ "212;GP3;"
			+ "213;GP3;"
			+ "265;GP3;"
			+ "255;GP3;"
			+ "278;GP3;"
			+ "326;GP3;"

			+ "172;GP3;"
			+ "173;GP3;"
			+ "174;GP3;"
			+ "287;GP3;"

			+ "155;F30;"
			+ "156;GP3;"
			+ "157;GP3;"
			+ "189;GP3;"
			+ "205;GP3;"
			+ "206;GP3;"

			+ "166;F30;"
			+ "169;GP3;"
			+ "170;GP3;"
			+ "202;GP3;"
			+ "218;GP3;"
			+ "288;GP3;"

			+ "268;GP2;"
			+ "306;GP2;"
			+ "310;GP2;"
			+ "335;GP2;"

			+ "308;GP2;"

			+ "285;GP2;"
			+ "307;GP2;"
			+ "309;GP2;"
			+ "334;GP2;"
			+ "340;GP2;"

			+ "235;GP2;"
			+ "240;GP2;"
			+ "241;GP2;"
			+ "270;GP2;"
			+ "244;GP2;"
			+ "302;GP2;"
			+ "314;GP2;"
			+ "315;GP2;"

			+ "242;GP2;"
			+ "243;GP2;"

			+ "247;GP2;"
			+ "269;GP2;"
			+ "321;GP2;"

			+ "134;F20;"
			+ "171;F20;"
			+ "140;GP2;"
			+ "141;GP2;"
			+ "149;GP2;"
			+ "196;GP2;"
			+ "320;GP2;"

			+ "150;F20;"
			+ "158;GP2;"

			+ "148;F20;"
			+ "183;GP2;"
			+ "207;GP2;"

			+ "304;GP1;"
			+ "337;GP1;"

			+ "329;GP1;"

			+ "303;GP1;"
			+ "336;GP1;"

			+ "214;GP1;"
			+ "215;GP1;"
			+ "216;GP1;"
			+ "217;GP1;"
			+ "224;GP1;"
			+ "225;GP1;"
			+ "226;GP1;"
			+ "227;GP1;"
			+ "261;GP1;"
			+ "262;GP1;"
			+ "283;GP1;"
			+ "290;GP1;"
			+ "330;GP1;"

			+ "221;GP1;"
			+ "222;GP1;"
			+ "223;GP1;"
			+ "252;GP1;"
			+ "253;GP1;"
			+ "254;GP1;"
			+ "259;GP1;"
			+ "260;GP1;"
			+ "274;GP1;"
			+ "282;GP1;"

			+ "228;GP1;"
			+ "229;GP1;"
			+ "230;GP1;"
			+ "248;GP1;"
			+ "249;GP1;"
			+ "258;GP1;"
			+ "271;GP1;"
			+ "272;GP1;"
			+ "273;GP1;"
			+ "277;GP1;"
			+ "281;GP1;"
			+ "284;GP1;"

			+ "322;GP1;"

			+ "232;GP1;"
			+ "263;GP1;"
			+ "264;GP1;"
			+ "301;GP1;"
			+ "180;GP1;"
			+ "181;GP1;"
			+ "182;GP1;"
			+ "199;GP1;"
			+ "220;GP1;"

			+ "143;F10;"
			+ "142;F10;"
			+ "144;GP1;"
			+ "145;GP1;"
			+ "146;GP1;"
			+ "147;GP1;"
			+ "184;GP1;"
			+ "198;GP1;"

			+ "176;GP1;"
			+ "177;GP1;"
			+ "178;GP1;"
			+ "197;GP1;"
			+ "219;GP1;"
			+ "236;GP1;"
			+ "237;GP1;"

			+ "231;GP4;"
			+ "291;GP3;"
			+ "352;GP3;"
			+ "10-0005;avi;"
			+ "10-0014;avi;"
			+ "195;GP3;"
			+ "204;GP3;"
			+ "234;GP3;"
			+ "194;GP1;"
			+ "251;GP1;"
			+ "250;GP1;"
			+ "333;GP1;"
			+ "201;GP2;"
			+ "233;GP2;"
			+ "246;GP2;"
			+ "298;GP2;"

			+ "152;GP2;"
			+ "153;GP2;"
			+ "142;GP1;"
			+ "144;GP1;"
			+ "145;GP1;"
			+ "146;GP1;"
			+ "147;GP1;"
			+ "154;Act;"

			+ "275;GP2;"
			+ "245;GP2;"
			+ "305;GP2;"
			+ "175;evo;"
			+ "179;GP2;"
			+ "185;GP2;"
			+ "151;GP2;";

	/**
	 * Null until getGPDataMap first runs; after that it holds the parsed gpData pairs and is not
	 * rebuilt.
	 */
	private Map<String, String> gpDataMap;
	/**
	 * Null until getTypeDataMap first runs; after that it caches the parsed typeData pairs.
	 */
	private Map<String, String> typeDataMap;

	/**
	 * On the first call it splits gpData on semicolons and consumes tokens two at a time, first
	 * key then value. Later calls skip parsing and return the same map instance.
	 */
	private Map<String, String> getGPDataMap() {
		if (gpDataMap == null) {
			gpDataMap = new HashMap<String, String>();
			// StringTokenizer drops empty tokens, so a doubled semicolon would not give an empty
			// key or value. Instead it would shift every following token, turning values into keys
			// from that point on.
			StringTokenizer tokenizer = new StringTokenizer(gpData, ";");
			while (tokenizer.hasMoreTokens()) {
				String key = tokenizer.nextToken();
				// Relies on an even token count. A trailing key with no value makes nextToken
				// throw NoSuchElementException. Because the field was already assigned, the partly
				// filled map would then be returned by later calls.
				String value = tokenizer.nextToken();
				// HashMap.put replaces an existing entry, which is why the last listing of a
				// duplicated version decides the result.
				gpDataMap.put(key, value);
			}
		}
		return gpDataMap;
	}

	/**
	 * Same lazy two-tokens-per-entry parse as getGPDataMap, applied to typeData and cached in
	 * typeDataMap.
	 */
	private Map<String, String> getTypeDataMap() {
		if (typeDataMap == null) {
			typeDataMap = new HashMap<String, String>();
			// Only ';' is a delimiter, so spaces inside values such as multi-word labels stay part
			// of a single token.
			StringTokenizer tokenizer = new StringTokenizer(typeData, ";");
			while (tokenizer.hasMoreTokens()) {
				String key = tokenizer.nextToken();
				String value = tokenizer.nextToken();
				typeDataMap.put(key, value);
			}
		}
		return typeDataMap;
	}

	/**
	 * Returns the typeData value paired with the exact version string; null or any key not in the
	 * table yields "-". The first call also pays for parsing the whole table.
	 */
	public String getType(String version) {
		// Placeholder returned when no mapping applies, so a caller can test for "-" to detect an
		// unknown version.
		String result = "-";
		if (version != null) {
			if (getTypeDataMap().containsKey(version)) {
				result = getTypeDataMap().get(version);
			}
		}
		return result;
	}

	/**
	 * Same lookup against gpData: exact-string match, with "-" for null or unlisted versions. The
	 * GP map is separate from the type map, so a version present in only one table gets "-" from
	 * the other method.
	 */
	public String getGP(String version) {
		String result = "-";
		if (version != null) {
			if (getGPDataMap().containsKey(version)) {
				result = getGPDataMap().get(version);
			}
		}
		return result;
	}
}
