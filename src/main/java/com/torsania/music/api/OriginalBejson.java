/*
 * Builds an Original model from one JSON object by copying each known key into its matching
 * setter. A key is read only when it is present, so an absent key leaves whatever value the model
 * already had. All reads share one try block. The first value that cannot be read as the requested
 * type raises JSONException, which is printed. The partly filled object is then returned, and
 * every later key is skipped.
 */
package com.torsania.music.api;

import com.torsania.music.model.Original;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Key constants are matched case-sensitively against the JSON. The mixed spellings here, such as
 * lower-case pname, cname and qname beside capitalised Vid and Username, must therefore stay
 * exactly as written.
 */
public class OriginalBejson extends AbstractBeJson<Original> {
    private static final String KEY_PNAME = "pname";
    private static final String KEY_CNAME = "cname";
    private static final String KEY_QNAME = "qname";
    private static final String KEY_VID = "Vid";
    private static final String KEY_VUSERID = "Vuserid";
    private static final String KEY_VMUSICID = "Vmusicid";
    private static final String KEY_VQUID = "Vquid";
    private static final String KEY_VLYRICID = "Vlyricid";
    private static final String KEY_VCLASS = "Vclass";
    private static final String KEY_VOTENUMBER = "Votenumber";
    private static final String KEY_USERNAME = "Username";
    private static final String KEY_SEXID = "Sexid";
    private static final String KEY_UJOB = "Ujob";
    private static final String KEY_UDESCRIPTION = "Udescription";
    private static final String KEY_UAGE = "Uage";
    private static final String KEY_MIDDLEFACE = "Middleface";
    private static final String KEY_ANAME = "Aname";
    private static final String KEY_ADESCRIPTION = "Adescription";
    private static final String KEY_AFILEPATH = "Afilepath";
    private static final String KEY_QWORDPATH = "Qwordpath";
    private static final String KEY_LCONTENT = "Lcontent";
    private static final String KEY_LWORDPATH = "Lwordpath";

    /**
     * Overrides the bejson hook inherited from AbstractBeJson. The data argument must be non-null,
     * because has is called on it before any check. The returned object is never null, even when
     * parsing stops early.
     */
    @Override
    public Original bejson(JSONObject data) {
        // A fresh model is created on each call, so one parse never writes into an object returned
        // by another.
        Original original=new Original();
        try {
            if (data.has(KEY_PNAME)) {
                original.setPname(data.getString(KEY_PNAME));
            }
            if (data.has(KEY_CNAME)) {
                original.setCname(data.getString(KEY_CNAME));
            }
            if (data.has(KEY_QNAME)) {
                original.setQname(data.getString(KEY_QNAME));
            }
            // Numeric fields use getInt. A value such as "abc" under Vid throws here, and control
            // jumps straight to the catch. Username, Middleface and every other later key then
            // stay unset.
            if (data.has(KEY_VID)) {
                original.setVid(data.getInt(KEY_VID));
            }
            if (data.has(KEY_VUSERID)) {
                original.setVuserid(data.getInt(KEY_VUSERID));
            }
            if (data.has(KEY_VMUSICID)) {
                original.setVmusicid(data.getInt(KEY_VMUSICID));
            }
            if (data.has(KEY_VQUID)) {
                original.setVquid(data.getInt(KEY_VQUID));
            }
            if (data.has(KEY_VLYRICID)) {
                original.setVlyricid(data.getInt(KEY_VLYRICID));
            }
            if (data.has(KEY_VCLASS)) {
                original.setVclass(data.getInt(KEY_VCLASS));
            }
            if (data.has(KEY_VOTENUMBER)) {
                original.setVotenumber(data.getInt(KEY_VOTENUMBER));
            }
            if (data.has(KEY_USERNAME)) {
                original.setUsername(data.getString(KEY_USERNAME));
            }
            if (data.has(KEY_SEXID)) {
                original.setSexid(data.getInt(KEY_SEXID));
            }
            if (data.has(KEY_UJOB)) {
                original.setUjob(data.getString(KEY_UJOB));
            }
            if (data.has(KEY_UDESCRIPTION)) {
                original.setUdescription(data.getString(KEY_UDESCRIPTION));
            }
            if (data.has(KEY_UAGE)) {
                original.setUage(data.getInt(KEY_UAGE));
            }
            if (data.has(KEY_MIDDLEFACE)) {
                original.setMiddleface(data.getString(KEY_MIDDLEFACE));
            }
            if (data.has(KEY_ANAME)) {
                original.setAname(data.getString(KEY_ANAME));
            }
            if (data.has(KEY_ADESCRIPTION)) {
                original.setAdescription(data.getString(KEY_ADESCRIPTION));
            }
            if (data.has(KEY_AFILEPATH)) {
                original.setAfilepath(data.getString(KEY_AFILEPATH));
            }
            if (data.has(KEY_QWORDPATH)) {
                original.setQwordpath(data.getString(KEY_QWORDPATH));
            }
            if (data.has(KEY_LCONTENT)) {
                original.setLcontent(data.getString(KEY_LCONTENT));
            }
            if (data.has(KEY_LWORDPATH)) {
                original.setLwordpath(data.getString(KEY_LWORDPATH));
            }
        }catch (JSONException e){
            // The exception is only printed, not rethrown. A caller therefore receives the same
            // kind of object for a complete parse and a truncated one.
            e.printStackTrace();
        }
        return original;
    }
}
