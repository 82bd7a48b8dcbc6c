/*
 * View binding for a screen with a title bar, image views, an account area, a switch and text
 * views for name, password, IP addresses, connection notes and protocol. inflate inflates the
 * fragment_samba layout and looks up each required child by id in a fixed order. It builds the
 * binding only when every lookup returns a view; the first missing view ends the chain with a
 * NullPointerException naming that resource. A second constructor fills the same fields from
 * another set of widget types. getRoot returns whichever view was stored as root.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.kyleduo.switchbutton.SwitchButton;
import com.dalmerix.cloud.R;

import app.data.TitleBarBinding;
import app.security.ViewFinder;

public final class FragmentSambaBinding implements androidx.viewbinding.ViewBinding {
    /**
     * getRoot returns this; rootLayout is a separate reference, and inflate sets both to the same
     * LinearLayout.
     */
    public final View root;
    public final ViewGroup rootLayout;
    /**
     * A nested binding for the included title bar rather than a raw view, so its children are
     * reached through it.
     */
    public final TitleBarBinding titleBar;
    public final ImageView ivCpDetail;
    /**
     * Fields typed as View or ViewGroup instead of a concrete widget let the two constructors
     * assign different widget classes to them.
     */
    public final View eyeIcon;
    public final View accountLayout;
    public final ViewGroup noteDetailLayout;
    public final View switchButton;
    public final TextView connectMacText;
    public final TextView connectWinText;
    public final TextView editText;
    public final TextView ipMacText;
    public final TextView ipWinText;
    public final TextView nameText;
    public final TextView noteText;
    public final TextView noteDetailText;
    public final TextView passwordText;
    public final TextView protocolText;
    public final TextView protocolTipText;
    public final View visitTitleText;

    /**
     * Each argument is stored unchanged; inflate supplies the root LinearLayout for both rootView
     * and rootLayout.
     */
    public FragmentSambaBinding(LinearLayout rootView, LinearLayout rootLayout, TitleBarBinding includeTitleBar, ImageView ivCpDetail, AppCompatImageView ivEye, LinearLayout llAccount, LinearLayout llNoteDetail, SwitchButton sb, TextView tvConnectMac, TextView tvConnectWin, TextView tvEdit, TextView tvIpMac, TextView tvIpWin, TextView tvName, TextView tvNote, TextView tvNoteDetail, TextView tvPassword, TextView tvProtocol, TextView tvProtocolTip, TextView tvVisitTitle) {
        this.root = rootView;
        this.rootLayout = rootLayout;
        this.titleBar = includeTitleBar;
        this.ivCpDetail = ivCpDetail;
        this.eyeIcon = ivEye;
        this.accountLayout = llAccount;
        this.noteDetailLayout = llNoteDetail;
        this.switchButton = sb;
        this.connectMacText = tvConnectMac;
        this.connectWinText = tvConnectWin;
        this.editText = tvEdit;
        this.ipMacText = tvIpMac;
        this.ipWinText = tvIpWin;
        this.nameText = tvName;
        this.noteText = tvNote;
        this.noteDetailText = tvNoteDetail;
        this.passwordText = tvPassword;
        this.protocolText = tvProtocol;
        this.protocolTipText = tvProtocolTip;
        this.visitTitleText = tvVisitTitle;
    }

    public static FragmentSambaBinding inflate(LayoutInflater inflater, ViewGroup parent) {
        // With attachToRoot false the parent only supplies layout parameters, and the inflated
        // view is returned unattached.
        View rootView = inflater.inflate(R.layout.fragment_samba, parent, false);
        // The layout's top-level view must be a LinearLayout, otherwise this cast throws
        // ClassCastException before any lookup.
        LinearLayout rootLayout = (LinearLayout) rootView;
        // id always holds the id being looked up, assigned before each lookup. When a null result
        // makes the nesting fall through, it still names the first missing view for the error
        // below.
        int id = R.id.include_title_bar;
        // A null result ends the chain at this view and skips every later lookup.
        View titleBarView = ViewFinder.findChildViewById(R.id.include_title_bar, rootView);
        if (titleBarView != null) {
            TitleBarBinding includeTitleBar = TitleBarBinding.bind(titleBarView);
            id = R.id.iv_cp_detail;
            ImageView ivCpDetail = (ImageView) ViewFinder.findChildViewById(R.id.iv_cp_detail, rootView);
            if (ivCpDetail != null) {
                id = R.id.iv_eye;
                AppCompatImageView ivEye = (AppCompatImageView) ViewFinder.findChildViewById(R.id.iv_eye, rootView);
                if (ivEye != null) {
                    id = R.id.ll_account;
                    LinearLayout llAccount = (LinearLayout) ViewFinder.findChildViewById(R.id.ll_account, rootView);
                    if (llAccount != null) {
                        id = R.id.ll_note_detail;
                        LinearLayout llNoteDetail = (LinearLayout) ViewFinder.findChildViewById(R.id.ll_note_detail, rootView);
                        if (llNoteDetail != null) {
                            id = R.id.sb;
                            // A view found at R.id.sb that is not a SwitchButton throws
                            // ClassCastException here, not the missing-view error.
                            SwitchButton sb = (SwitchButton) ViewFinder.findChildViewById(R.id.sb, rootView);
                            if (sb != null) {
                                id = R.id.tv_connect_mac;
                                TextView tvConnectMac = (TextView) ViewFinder.findChildViewById(R.id.tv_connect_mac, rootView);
                                if (tvConnectMac != null) {
                                    id = R.id.tv_connect_win;
                                    TextView tvConnectWin = (TextView) ViewFinder.findChildViewById(R.id.tv_connect_win, rootView);
                                    if (tvConnectWin != null) {
                                        id = R.id.tv_edit;
                                        TextView tvEdit = (TextView) ViewFinder.findChildViewById(R.id.tv_edit, rootView);
                                        if (tvEdit != null) {
                                            id = R.id.tv_ip_mac;
                                            TextView tvIpMac = (TextView) ViewFinder.findChildViewById(R.id.tv_ip_mac, rootView);
                                            if (tvIpMac != null) {
                                                id = R.id.tv_ip_win;
                                                TextView tvIpWin = (TextView) ViewFinder.findChildViewById(R.id.tv_ip_win, rootView);
                                                if (tvIpWin != null) {
                                                    id = R.id.tv_name;
                                                    TextView tvName = (TextView) ViewFinder.findChildViewById(R.id.tv_name, rootView);
                                                    if (tvName != null) {
                                                        id = R.id.tv_note;
                                                        TextView tvNote = (TextView) ViewFinder.findChildViewById(R.id.tv_note, rootView);
                                                        if (tvNote != null) {
                                                            id = R.id.tv_note_detail;
                                                            TextView tvNoteDetail = (TextView) ViewFinder.findChildViewById(R.id.tv_note_detail, rootView);
                                                            if (tvNoteDetail != null) {
                                                                id = R.id.tv_password;
                                                                TextView tvPassword = (TextView) ViewFinder.findChildViewById(R.id.tv_password, rootView);
                                                                if (tvPassword != null) {
                                                                    id = R.id.tv_protocol;
                                                                    TextView tvProtocol = (TextView) ViewFinder.findChildViewById(R.id.tv_protocol, rootView);
                                                                    if (tvProtocol != null) {
                                                                        id = R.id.tv_protocol_tip;
                                                                        TextView tvProtocolTip = (TextView) ViewFinder.findChildViewById(R.id.tv_protocol_tip, rootView);
                                                                        if (tvProtocolTip != null) {
                                                                            id = R.id.tv_visit_title;
                                                                            TextView tvVisitTitle = (TextView) ViewFinder.findChildViewById(R.id.tv_visit_title, rootView);
                                                                            if (tvVisitTitle != null) {
                                                                                // Reached only when all 18 lookups returned non-null
                                                                                // views; the root LinearLayout is passed twice, as
                                                                                // root and as rootLayout.
                                                                                return new FragmentSambaBinding(rootLayout, rootLayout, includeTitleBar, ivCpDetail, ivEye, llAccount, llNoteDetail, sb, tvConnectMac, tvConnectWin, tvEdit, tvIpMac, tvIpWin, tvName, tvNote, tvNoteDetail, tvPassword, tvProtocol, tvProtocolTip, tvVisitTitle);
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
                        }
                    }
                }
            }
        }
        // For example, if tv_edit is absent, id was last set to R.id.tv_edit, so getResourceName
        // returns that id's fully qualified resource name.
        String missingId = rootView.getResources().getResourceName(id);
        // The failure surfaces as a NullPointerException whose message ends with the missing
        // resource name.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    /**
     * In this constructor root holds rootView and rootLayout holds the container. switchButton,
     * noteDetailLayout and visitTitleText receive RelativeLayouts, whereas the inflate path gives
     * them a SwitchButton, a LinearLayout and a TextView.
     */
    public FragmentSambaBinding(ConstraintLayout rootView, AppCompatButton button, ConstraintLayout container, View eyeIcon, View accountLayout, TitleBarBinding titleBar, ImageView ivCpDetail, RelativeLayout noteDetailLayout, RelativeLayout switchButton, RelativeLayout visitTitleText, TextView connectMacText, TextView connectWinText, TextView editText, TextView ipMacText, TextView ipWinText, TextView nameText, TextView noteText, TextView noteDetailText, TextView passwordText, TextView protocolText, TextView protocolTipText) {
        // Every argument except button is stored unchanged; eyeIcon and accountLayout arrive as
        // plain Views, so any widget type fits.
        this.root = rootView;
        this.rootLayout = container;
        this.eyeIcon = eyeIcon;
        this.accountLayout = accountLayout;
        this.titleBar = titleBar;
        this.ivCpDetail = ivCpDetail;
        this.noteDetailLayout = noteDetailLayout;
        this.switchButton = switchButton;
        this.visitTitleText = visitTitleText;
        this.connectMacText = connectMacText;
        this.connectWinText = connectWinText;
        this.editText = editText;
        this.ipMacText = ipMacText;
        this.ipWinText = ipWinText;
        this.nameText = nameText;
        this.noteText = noteText;
        this.noteDetailText = noteDetailText;
        this.passwordText = passwordText;
        this.protocolText = protocolText;
        this.protocolTipText = protocolTipText;
    }

    @Override
    public View getRoot() {
        // On the inflate path this is the inflated LinearLayout; on the second constructor it is
        // the ConstraintLayout argument.
        return root;
    }
}
