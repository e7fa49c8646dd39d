/*
 * Shows a consent dialog for up to four configured agreement documents before handing control to
 * the subclass's jumpMain. onCreate closes any instance that is not the task root, then asks
 * ProtocolManager whether consent is needed. If it is, CheckEnterGame builds the ordered titles,
 * the index string and the document count on the shared ProtocolManager singleton, and then either
 * proceeds (consent already stored) or opens the consent dialog. Both dialogs write character
 * ranges into static ProtocolManager fields and attach clickable green spans at those ranges.
 * Refusing opens a second dialog that either goes back to the first one or finishes the activity;
 * consent lives in SharedPreferences under a hashed key.
 */
package com.calvevia.xieyi;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import com.calvevia.sdk.net.Utils;
import com.calvevia.xieyi.protocol.ProtocolManager;
import com.calvevia.xieyi.protocol.UserAgreementSpan;
import com.calvevia.xieyi.protocol.PrivacyPolicySpan;
import com.calvevia.xieyi.protocol.ChildrenPrivacySpan;
import com.calvevia.xieyi.protocol.ThirdPartyListSpan;
import com.calvevia.xieyi.protocol.DisagreeUserAgreementSpan;
import com.calvevia.xieyi.protocol.DisagreePrivacyPolicySpan;
import com.calvevia.xieyi.protocol.DisagreeChildrenPrivacySpan;
import com.calvevia.xieyi.protocol.DisagreeThirdPartyListSpan;

import java.util.TreeMap;

/**
 * Base launcher activity; a subclass supplies jumpMain, which is reached either directly or after
 * the user agrees.
 */
public abstract class FirstActivityBase extends Activity {

  private AlertDialog dialog;
  /**
   * Number of configured documents (1 to 4), set by CheckEnterGame; both dialogs use it to decide
   * how many clickable spans to attach.
   */
  private int url_type;
  /**
   * The four URL fields stay empty until CheckEnterGame copies them from ProtocolManager, so the
   * dialogs must not run before it.
   */
  private String privacy_url = "";
  private String user_url = "";
  private String children_url = "";
  private String channel_url = "";

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // When this activity is launched again on top of a running task, it closes at once instead of
    // restarting the consent flow.
    if (!isTaskRoot()) {
      finish();
      return;
    }

    if (ProtocolManager.getInstance().isAgreementRequired(FirstActivityBase.this)) {
      CheckEnterGame();
    } else {
      jumpMain();
    }

  }

  /**
   * A missing entry returns the hash of "0" by default and counts as not agreed; any other stored
   * value counts as agreed.
   */
  public Boolean checkHasAgreeEnter() {
    return !getSharedPreferences(Utils.md5("conf"), MODE_PRIVATE).getString(Utils.md5("ProtectionAgreement"), Utils.md5("0")).equals(Utils.md5("0"));
  }


  /**
   * Must run before either dialog, because it fills protocolTitles, protocolIndexes and url_type,
   * which both dialogs read.
   */
  public void CheckEnterGame() {
    privacy_url = ProtocolManager.getInstance().privacy_url;
    user_url = ProtocolManager.getInstance().user_url;
    children_url = ProtocolManager.getInstance().children_url;
    channel_url = ProtocolManager.getInstance().channel_url;

    // 按已配置的链接收集协议标题及其序号
    ProtocolManager manager = ProtocolManager.getInstance();
    // Fresh containers on each call keep repeated calls from piling up entries; the TreeMap
    // iterates keys 1 to 4 in ascending order. For example, with only the user and children URLs
    // set, the index string becomes "1.3.".
    manager.protocolNames = new TreeMap<>();
    manager.protocolIndexes = new StringBuilder();
    if (!TextUtils.isEmpty(manager.user_url)) {
      manager.protocolNames.put(1, "\u300a\u7528\u6237\u6ce8\u518c\u534f\u8bae\u300b");
      manager.protocolIndexes.append("1.");
    }
    if (!TextUtils.isEmpty(manager.privacy_url)) {
      manager.protocolNames.put(2, "\u300a\u7528\u6237\u9690\u79c1\u534f\u8bae\u300b");
      manager.protocolIndexes.append("2.");
    }
    if (!TextUtils.isEmpty(manager.children_url)) {
      manager.protocolNames.put(3, "\u300a\u513f\u7ae5\u9690\u79c1\u4fdd\u62a4\u6307\u5f15\u300b");
      manager.protocolIndexes.append("3.");
    }
    if (!TextUtils.isEmpty(manager.channel_url)) {
      manager.protocolNames.put(4, "\u300a\u7b2c\u4e09\u65b9\u4fe1\u606f\u5171\u4eab\u6e05\u5355\u300b");
      manager.protocolIndexes.append("4.");
    }
    StringBuilder titles = new StringBuilder();
    for (Integer key : manager.protocolNames.keySet()) {
      titles.append(manager.protocolNames.get(key)).append("\u3001");
    }
    // Drops the single trailing separator character, so n titles give their summed lengths plus
    // n-1. At least one URL must be set: with an empty map, substring(0, -1) throws.
    manager.protocolTitles = titles.substring(0, titles.length() - 1);
    // This is a count, not the highest index: privacy plus children alone still gives 2.
    url_type = manager.protocolNames.size();
    // 判断是否已经同意过用户协议
    if (checkHasAgreeEnter()) {
      jumpMain();
    } else {
      showDialogTipUserProtectionAgreement();
    }
  }

  /**
   * Builds the consent text (getAgreementText mode 1), marks one clickable green range per
   * configured document up to url_type, and shows it in an AgreementDialog. Agreeing stores the
   * hash of "1" and calls jumpMain; refusing opens showDontAgreeDialog.
   */
  private void showDialogTipUserProtectionAgreement() {
    int type = url_type;
    String userUrl = user_url;
    String privacyUrl = privacy_url;
    String childrenPolicyUrl = children_url;
    String thirdPartyUrl = channel_url;

    String message = ProtocolManager.getInstance().getAgreementText(FirstActivityBase.this, 1);
    ProtocolManager manager = ProtocolManager.getInstance();
    // 根据协议标题的总长度确定各协议在提示文本中的可点击区间
    ProtocolManager.userAgreementStart = 95;
    int titleLength = manager.protocolTitles.length();
    if (titleLength == 8) {
      ProtocolManager.userAgreementEnd = 103;
    } else if (titleLength == 10) {
      ProtocolManager.userAgreementEnd = 105;
    } else if (titleLength == 11) {
      ProtocolManager.userAgreementEnd = 106;
    } else if (titleLength == 17) {
      ProtocolManager.userAgreementEnd = 103;
      ProtocolManager.privacyStart = 104;
      ProtocolManager.privacyEnd = 112;
    } else if (titleLength == 19) {
      ProtocolManager.userAgreementEnd = 103;
      ProtocolManager.privacyStart = 104;
      ProtocolManager.privacyEnd = 114;
    } else if (titleLength == 20) {
      ProtocolManager.userAgreementEnd = 103;
      ProtocolManager.privacyStart = 104;
      ProtocolManager.privacyEnd = 115;
    } else if (titleLength == 22) {
      ProtocolManager.userAgreementEnd = 105;
      ProtocolManager.privacyStart = 106;
      ProtocolManager.privacyEnd = 117;
    } else if (titleLength == 29) {
      ProtocolManager.userAgreementEnd = 103;
      ProtocolManager.privacyStart = 104;
      ProtocolManager.privacyEnd = 112;
      ProtocolManager.childrenStart = 113;
      ProtocolManager.childrenEnd = 124;
    } else if (titleLength == 31) {
      ProtocolManager.userAgreementEnd = 103;
      ProtocolManager.privacyStart = 104;
      ProtocolManager.privacyEnd = 114;
      ProtocolManager.childrenStart = 115;
      ProtocolManager.childrenEnd = 126;
    } else {
      ProtocolManager.userAgreementEnd = 103;
      ProtocolManager.privacyStart = 104;
      ProtocolManager.privacyEnd = 112;
      ProtocolManager.childrenStart = 113;
      ProtocolManager.childrenEnd = 123;
    }
    // Splitting "1.2.4." on "." gives ["1","2","4"], because String.split drops the trailing empty
    // piece.
    String protocolIndexes = manager.protocolIndexes.toString();

    SpannableString spanString = new SpannableString(message);
    // Black is applied to the whole text first, and the green ranges are layered on top of it.
    spanString.setSpan(new ForegroundColorSpan(Color.BLACK), 0, message.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

    UserAgreementSpan userAgreement = new UserAgreementSpan(FirstActivityBase.this, userUrl, privacyUrl
            , childrenPolicyUrl, thirdPartyUrl);
    spanString.setSpan(userAgreement, ProtocolManager.userAgreementStart,
            ProtocolManager.userAgreementEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    spanString.setSpan(new ForegroundColorSpan(Color.GREEN), ProtocolManager.userAgreementStart,
            ProtocolManager.userAgreementEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

    // The second and third spans also receive the index array, so each one knows which documents
    // are configured.
    if (type > 1) {
      String[] indexes = protocolIndexes.split("\\.");
      PrivacyPolicySpan privacyPolicy = new PrivacyPolicySpan(FirstActivityBase.this, indexes, privacyUrl
              , childrenPolicyUrl, thirdPartyUrl);
      spanString.setSpan(privacyPolicy, ProtocolManager.privacyStart,
              ProtocolManager.privacyEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
      spanString.setSpan(new ForegroundColorSpan(Color.GREEN),
              ProtocolManager.privacyStart, ProtocolManager.privacyEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    if (type > 2) {
      String[] indexes = protocolIndexes.split("\\.");
      ChildrenPrivacySpan childrenPolicy = new ChildrenPrivacySpan(FirstActivityBase.this, indexes
              , childrenPolicyUrl, thirdPartyUrl);
      spanString.setSpan(childrenPolicy, ProtocolManager.childrenStart,
              ProtocolManager.childrenEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
      spanString.setSpan(new ForegroundColorSpan(Color.GREEN),
              ProtocolManager.childrenStart, ProtocolManager.childrenEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }
    // The fourth range is fixed at [124,135) and does not come from the length table.
    if (type == 4) {
      spanString.setSpan(new ThirdPartyListSpan(FirstActivityBase.this, thirdPartyUrl), 124,
              135, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
      spanString.setSpan(new ForegroundColorSpan(Color.GREEN),
              124, 135, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    AgreementDialog dialog = new AgreementDialog(FirstActivityBase.this, spanString);
    dialog.callback = new AgreementCallback() {
      @Override
      public void onResult(boolean agree) {
        if (agree) {
          // Stores the hash of "1"; any value other than the hash of "0" passes checkHasAgreeEnter
          // on the next launch.
          SharedPreferences.Editor editor = getSharedPreferences(Utils.md5("conf"), MODE_PRIVATE).edit();
          editor.putString(Utils.md5("ProtectionAgreement"), Utils.md5("1"));
          editor.apply();
          jumpMain();
        } else {
          showDontAgreeDialog();
        }
      }
    };
    dialog.show();
  }

  /**
   * Same structure as the consent dialog, but it uses mode 0 text. Every range equals its
   * consent-dialog counterpart minus 90; for example 95→5, 103→13, and the fixed fourth range
   * [124,135)→[34,45).
   */
  private void showDontAgreeDialog() {
    int type = url_type;
    String userUrl = user_url;
    String privacyUrl = privacy_url;
    String childrenPolicyUrl = children_url;
    String thirdPartyUrl = channel_url;

    String message = ProtocolManager.getInstance().getAgreementText(FirstActivityBase.this, 0);
    ProtocolManager manager = ProtocolManager.getInstance();
    // 根据协议标题的总长度确定各协议在提示文本中的可点击区间
    ProtocolManager.disagreeUserStart = 5;
    int titleLength = manager.protocolTitles.length();
    if (titleLength == 8) {
      ProtocolManager.disagreeUserEnd = 13;
    } else if (titleLength == 10) {
      ProtocolManager.disagreeUserEnd = 15;
    } else if (titleLength == 11) {
      ProtocolManager.disagreeUserEnd = 16;
    } else if (titleLength == 17) {
      ProtocolManager.disagreeUserEnd = 13;
      ProtocolManager.disagreePrivacyStart = 14;
      ProtocolManager.disagreePrivacyEnd = 22;
    } else if (titleLength == 19) {
      ProtocolManager.disagreeUserEnd = 13;
      ProtocolManager.disagreePrivacyStart = 14;
      ProtocolManager.disagreePrivacyEnd = 24;
    } else if (titleLength == 20) {
      ProtocolManager.disagreeUserEnd = 13;
      ProtocolManager.disagreePrivacyStart = 14;
      ProtocolManager.disagreePrivacyEnd = 25;
    } else if (titleLength == 22) {
      ProtocolManager.disagreeUserEnd = 15;
      ProtocolManager.disagreePrivacyStart = 16;
      ProtocolManager.disagreePrivacyEnd = 27;
    } else if (titleLength == 29) {
      ProtocolManager.disagreeUserEnd = 13;
      ProtocolManager.disagreePrivacyStart = 14;
      ProtocolManager.disagreePrivacyEnd = 22;
      ProtocolManager.disagreeChildrenStart = 23;
      ProtocolManager.disagreeChildrenEnd = 34;
    } else if (titleLength == 31) {
      ProtocolManager.disagreeUserEnd = 13;
      ProtocolManager.disagreePrivacyStart = 14;
      ProtocolManager.disagreePrivacyEnd = 24;
      ProtocolManager.disagreeChildrenStart = 25;
      ProtocolManager.disagreeChildrenEnd = 36;
    } else {
      ProtocolManager.disagreeUserEnd = 13;
      ProtocolManager.disagreePrivacyStart = 14;
      ProtocolManager.disagreePrivacyEnd = 22;
      ProtocolManager.disagreeChildrenStart = 23;
      ProtocolManager.disagreeChildrenEnd = 33;
    }
    String protocolIndexes = manager.protocolIndexes.toString();
    // Unlike the consent dialog, no black base color is applied here.
    SpannableString spanString = new SpannableString(message);

    DisagreeUserAgreementSpan disagreeProtection = new DisagreeUserAgreementSpan(FirstActivityBase.this, userUrl, privacyUrl
            , childrenPolicyUrl, thirdPartyUrl);
    spanString.setSpan(disagreeProtection, ProtocolManager.disagreeUserStart,
            ProtocolManager.disagreeUserEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    spanString.setSpan(new ForegroundColorSpan(Color.GREEN),
            ProtocolManager.disagreeUserStart, ProtocolManager.disagreeUserEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    if (type > 1) {
      String[] indexes = protocolIndexes.split("\\.");
      DisagreePrivacyPolicySpan disagreePrivacyPolicy = new DisagreePrivacyPolicySpan(FirstActivityBase.this, indexes
              , privacyUrl, childrenPolicyUrl, thirdPartyUrl);
      spanString.setSpan(disagreePrivacyPolicy, ProtocolManager.disagreePrivacyStart,
              ProtocolManager.disagreePrivacyEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
      spanString.setSpan(new ForegroundColorSpan(Color.GREEN), ProtocolManager.disagreePrivacyStart,
              ProtocolManager.disagreePrivacyEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }
    if (type > 2) {
      String[] indexes = protocolIndexes.split("\\.");
      DisagreeChildrenPrivacySpan disagreeChildrenPrivacy = new DisagreeChildrenPrivacySpan(FirstActivityBase.this, indexes
              , childrenPolicyUrl, thirdPartyUrl);
      spanString.setSpan(disagreeChildrenPrivacy, ProtocolManager.disagreeChildrenStart,
              ProtocolManager.disagreeChildrenEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
      spanString.setSpan(new ForegroundColorSpan(Color.GREEN),
              ProtocolManager.disagreeChildrenStart, ProtocolManager.disagreeChildrenEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    if (type == 4) {
      spanString.setSpan(new DisagreeThirdPartyListSpan(FirstActivityBase.this, thirdPartyUrl), 34,
              45, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
      spanString.setSpan(new ForegroundColorSpan(Color.GREEN),
              34, 45, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    // Greys the last 10 characters, so the message must be at least 10 characters long or the
    // negative start throws.
    spanString.setSpan(new ForegroundColorSpan(Color.GRAY),
            message.length() - 10, message.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

    AgreementDialog dialog = new AgreementDialog(FirstActivityBase.this, spanString);
    dialog.callback = new AgreementCallback() {
      @Override
      public void onResult(boolean agree) {
        // Agreeing here only reopens the consent dialog; refusing again closes the activity
        // without storing anything.
        if (agree) {
          showDialogTipUserProtectionAgreement();
        } else {
          finish();
        }
      }
    };
    dialog.show();
  }


  /**
   * Called from onCreate when no consent is required, from CheckEnterGame when consent is already
   * stored, and after the user agrees.
   */
  public abstract void jumpMain();

  @Override
  public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
  }

  /**
   * Resets the stored flag to the hash of "0", so the next CheckEnterGame shows the consent dialog
   * again; it works from any Activity.
   */
  public static void cancelPrivacy(Activity activity) {
    SharedPreferences.Editor editor = activity.getSharedPreferences(Utils.md5("conf"), MODE_PRIVATE).edit();
    editor.putString(Utils.md5("ProtectionAgreement"), Utils.md5("0"));
    editor.apply();
  }
}
