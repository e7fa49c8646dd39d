package com.calvevia.xieyi.protocol;

import android.app.Activity;

import com.calvevia.sdk.R;
import com.calvevia.sdk.config.Configurationer;

import java.util.TreeMap;

/**
 * The agreement URLs from the configuration, the titles FirstActivityBase lists and the bounds of
 * their links in the agreement texts.
 */
public final class ProtocolManager {
    private static ProtocolManager instance;

    public static int userAgreementStart;
    public static int userAgreementEnd;
    public static int privacyStart;
    public static int privacyEnd;
    public static int childrenStart;
    public static int childrenEnd;
    public static int disagreeUserStart;
    public static int disagreeUserEnd;
    public static int disagreePrivacyStart;
    public static int disagreePrivacyEnd;
    public static int disagreeChildrenStart;
    public static int disagreeChildrenEnd;

    public String user_url = "";
    public String privacy_url = "";
    public String children_url = "";
    public String channel_url = "";
    public TreeMap<Integer, String> protocolNames;
    public StringBuilder protocolIndexes;
    public String protocolTitles;

    public static synchronized ProtocolManager getInstance() {
        if (instance == null) {
            instance = new ProtocolManager();
        }
        return instance;
    }

    /**
     * Loads the agreement URLs; the dialog is needed when any of them is set.
     */
    public boolean isAgreementRequired(Activity activity) {
        Configurationer.load(activity);
        Configurationer config = Configurationer.getInstance();
        user_url = config.getValue("user_url");
        privacy_url = config.getValue("privacy_url");
        children_url = config.getValue("children_url");
        channel_url = config.getValue("channel_url");
        return !(user_url + privacy_url + children_url + channel_url).isEmpty();
    }

    /**
     * type 1: the agree text; type 0: the disagree text. Both hold protocolTitles.
     */
    public String getAgreementText(Activity activity, int type) {
        int id = type == 1 ? R.string.sh_agreement_text : R.string.sh_disagreement_text;
        return activity.getString(id, protocolTitles);
    }
}
