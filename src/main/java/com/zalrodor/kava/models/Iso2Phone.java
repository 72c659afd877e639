/*
 * Builds a lookup from two-letter country codes to calling codes once, when the class is first
 * loaded, by splitting a space-separated table. Lookups then add a plus sign to the stored digits.
 * They are case-sensitive, so an uppercase code such as "US" finds nothing and gives null.
 */
package com.zalrodor.kava.models;

import java.util.HashMap;
import java.util.Map;

/**
 * Country calling codes by ISO 3166 alpha-2 code, as the phone's network reports it (lowercase).
 */
public class Iso2Phone {

    /**
     * Each entry is two letters followed directly by its digits, with entries separated by single
     * spaces. An entry shorter than two characters, such as the empty one a doubled space would
     * make, makes substring throw, and the class then fails to load.
     */
    private static final String TABLE = "af93 al355 dz213 as1684 ad376 ao244 ai1264 ag1268 ar54 am374 aw297 au61 at43 az994 "
            + "bs1242 bh973 bd880 bb1246 by375 be32 bz501 bj229 bm1441 bt975 bo591 ba387 bw267 br55 vg1284 bn673 bg359 "
            + "bf226 bi257 kh855 cm237 ca1 cv238 ky1345 cf236 td235 cl56 cn86 co57 km269 cg242 cd243 ck682 cr506 ci225 "
            + "hr385 cu53 cw599 cy357 cz420 dk45 dj253 dm1767 do1809 ec593 eg20 sv503 gq240 er291 ee372 sz268 et251 "
            + "fk500 fo298 fj679 fi358 fr33 gf594 pf689 ga241 gm220 ge995 de49 gh233 gi350 gr30 gl299 gd1473 gp590 "
            + "gu1671 gt502 gg44 gn224 gw245 gy592 ht509 hn504 hk852 hu36 is354 in91 id62 ir98 iq964 ie353 im44 il972 "
            + "it39 jm1876 jp81 je44 jo962 kz7 ke254 ki686 xk383 kw965 kg996 la856 lv371 lb961 ls266 lr231 ly218 li423 "
            + "lt370 lu352 mo853 mg261 mw265 my60 mv960 ml223 mt356 mh692 mq596 mr222 mu230 yt262 mx52 fm691 md373 "
            + "mc377 mn976 me382 ms1664 ma212 mz258 mm95 na264 nr674 np977 nl31 nc687 nz64 ni505 ne227 ng234 nu683 "
            + "kp850 mk389 mp1670 no47 om968 pk92 pw680 ps970 pa507 pg675 py595 pe51 ph63 pl48 pt351 pr1787 qa974 "
            + "re262 ro40 ru7 rw250 bl590 sh290 kn1869 lc1758 mf590 pm508 vc1784 ws685 sm378 st239 sa966 sn221 rs381 "
            + "sc248 sl232 sg65 sx1721 sk421 si386 sb677 so252 za27 kr82 ss211 es34 lk94 sd249 sr597 se46 ch41 sy963 "
            + "tw886 tj992 tz255 th66 tl670 tg228 tk690 to676 tt1868 tn216 tr90 tm993 tc1649 tv688 ug256 ua380 ae971 "
            + "gb44 us1 uy598 vi1340 uz998 vu678 va39 ve58 vn84 wf681 ye967 zm260 zw263";

    private static final Map<String, String> CODES = new HashMap<String, String>();

    static {
        for (String entry : TABLE.split(" ")) {
            // For "gb44" the key is "gb" and the value "44". A code listed twice keeps the digits
            // of its later entry, and several codes may share the same digits, as gb and gg do
            // with 44.
            CODES.put(entry.substring(0, 2), entry.substring(2));
        }
    }

    /**
     * For example "us" gives "+1" and "in" gives "+91". An empty or unknown code gives null.
     */
    public static String getPhone(String iso) {
        // HashMap accepts a null key, so a null code also finds nothing and gives null rather than
        // throwing.
        String code = CODES.get(iso);
        return code == null ? null : "+" + code;
    }
}
