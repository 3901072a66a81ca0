/*
 * Builds a preferences page for the layout of generated properties files and shows a live text
 * preview of that layout. createContents builds a user field, three tabs of checkboxes and combos,
 * and a read-only sample area, then loads values from the plugin preference store. Every widget
 * change calls showFormat, which rebuilds a header and two sample properties through
 * showPropFormat from the current widget states. The initOk flag keeps showFormat idle until all
 * widgets exist and hold their loaded values. performDefaults and performOk use the same
 * preference keys as initializeValues to reset or save the widgets.
 */
package jp.norvotro.eclipse.propeditor.prefs;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import jp.norvotro.commons.util.StringUtils;
import jp.norvotro.eclipse.propeditor.PropertyEditorPlugin;
import jp.norvotro.eclipse.propeditor.model.PropertiesModel;
import jp.norvotro.eclipse.propeditor.resource.LabelResource;
import jp.norvotro.eclipse.propeditor.resource.MessageResource;
import jp.norvotro.eclipse.propeditor.resource.ModelResource;
import jp.norvotro.eclipse.propeditor.widget.GLData;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.PreferencePage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;

/**
 * フォーマット設定ページ
 * 
 */
public class ExFileFormatPreferencePage extends PreferencePage implements IWorkbenchPreferencePage {

    /**
     * Author name shown in the creator and modifier lines of both the file header and the
     * per-property log; each edit refreshes the preview.
     */
    Text txUser;

    /**
     * File-header options: each checkbox turns on one kind of header line, and the two combos
     * together choose the header comment prefix.
     */
    Button chkFileComment;
    Button chkFileDates;
    Button chkFileUsers;
    Combo cmbFileCommentChar1;
    Combo cmbFileCommentChar2;

    /**
     * Per-property options: comment, date and author log lines, the resource comment and the
     * separator, plus the global line-limit and indent settings read by showPropFormat.
     */
    Button chkPropComment;
    Button chkPropDates;
    Button chkPropUsers;
    Combo cmbPropCommentChar1;
    Combo cmbPropCommentChar2;
    Button chkPropResource;
    Button chkFormatBlank;
    Button chkLineLimit;
    Text txtLineLimit;
    Combo cmbPropSepChar;
    Button chkBlankSeparator;
    Button chkUseIndent;

    /**
     * Read-only preview area that showFormat overwrites in full on every refresh.
     */
    Text sampleTextArea;

    /**
     * Fixed font for the preview area. createContents creates it and dispose releases it.
     */
    Font font;

    /**
     * Fetched when the page is constructed. initializeValues and performDefaults read from this
     * store and performOk writes to it.
     */
    IPreferenceStore prefs = PropertyEditorPlugin.getDefault().getPreferenceStore();

    /**
     * Creation time used in the sample, computed once when the class loads. The static block moves
     * it back 5 days, 1 hour, 12 minutes and 41 seconds, so the sample shows a creation date
     * earlier than the modification date, which is "now" on each refresh.
     */
    final static Calendar createDateForSample = Calendar.getInstance();

    static {
        createDateForSample.add(Calendar.DAY_OF_MONTH, -5);
        createDateForSample.add(Calendar.HOUR, -1);
        createDateForSample.add(Calendar.MINUTE, -12);
        createDateForSample.add(Calendar.SECOND, -41);
    }

    /**
     * Every line of the preview ends with the platform separator. The wrapping code in
     * showPropFormat also subtracts its length when it measures split pieces.
     */
    String lineBreak = System.getProperty("line.separator");
    /**
     * One pattern for every date in the preview, e.g. 2 digits each for month, day, hour, minute
     * and second after a 4-digit year.
     */
    SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");

    /**
     * Rebuilds the whole preview from the widget states. It writes the optional file header lines,
     * then a blank line, then two sample properties through showPropFormat, and finally replaces
     * the text area contents. It is the shared refresh target of every listener on the page.
     */
    void showFormat() {

        // Stops early while createContents is still building or loading widgets, because setText
        // in initializeValues fires modify listeners before every control exists or holds its
        // value.
        if (!initOk)
            return;
        // While line limiting is on, the sample is wrapped at the column count, so it is not
        // refreshed until the field holds a number.
        if (chkLineLimit.getSelection() && !txtLineLimit.getText().matches("[0-9]+"))
            return;

        // The header prefix is the CharConst.COMMENT_CHAR1 entry chosen in the first combo
        // followed by the CharConst.COMMENT_CHAR2 entry chosen in the second. The code indexes
        // both arrays with the raw selection index, so each combo needs a selection.
        String fileCommentChar = new StringBuffer()
        .append(CharConst.COMMENT_CHAR1[cmbFileCommentChar1.getSelectionIndex()])
        .append(CharConst.COMMENT_CHAR2[cmbFileCommentChar2.getSelectionIndex()]).toString();

        // Same join as the file prefix, but taken from the property tab's two combos, so header
        // and property comments can use different prefixes.
        String propCommentChar = new StringBuffer()
        .append(CharConst.COMMENT_CHAR1[cmbPropCommentChar1.getSelectionIndex()])
        .append(CharConst.COMMENT_CHAR2[cmbPropCommentChar2.getSelectionIndex()]).toString();

        // Collects the whole preview, which is set on the text area only once at the end.
        StringBuffer buf = new StringBuffer();

        // ファイルヘッダコメント
        if(chkFileComment.getSelection()) {
            buf.append(fileCommentChar);
            buf.append("ファイルヘッダコメント");
            buf.append(lineBreak);
        }
        // ファイルヘッダ・作成日付
        if(chkFileDates.getSelection()) {
            // The date option writes two lines: the fixed sample creation date and the current
            // time as the modification date.
            buf.append(fileCommentChar);
            buf.append(ModelResource.get("propfile.createdate"));
            buf.append(sdf.format(createDateForSample.getTime()));
            buf.append(lineBreak);
            buf.append(fileCommentChar);
            buf.append(ModelResource.get("propfile.modifieddate"));
            buf.append(sdf.format(new Date()));
            buf.append(lineBreak);
        }
        // ファイルヘッダ・作者
        if(chkFileUsers.getSelection()) {
            // The author option also writes two lines, both using the text currently in the user
            // field.
            buf.append(fileCommentChar);
            buf.append(ModelResource.get("propfile.creator"));
            buf.append(txUser.getText());
            buf.append(lineBreak);
            buf.append(fileCommentChar);
            buf.append(ModelResource.get("propfile.modifier"));
            buf.append(txUser.getText());
            buf.append(lineBreak);
        }
        // Adds one blank line after the header area when any header or any per-property comment
        // option is on. Because property options count too, the blank line also appears when no
        // header line was written.
        if ( chkFileComment.getSelection()
                || chkFileDates.getSelection()
                || chkFileUsers.getSelection()
                || chkPropComment.getSelection()
                || chkPropDates.getSelection()
                || chkPropUsers.getSelection()
                || chkPropResource.getSelection()) {
            buf.append(lineBreak);
        }

        {
            // プロパティ毎のコメント
            String comment = "プロパティ毎のコメント";

            // First sample: a short key, value and one-line comment that fit on a single line in
            // every mode.
            String key="test1";
            String value="テスト1";
            showPropFormat(comment,key,value,propCommentChar,buf);
        }
        {
            // Second sample: the comment and the value each hold an embedded line break and are
            // long enough to be split when line limiting is on. This shows both multi-line
            // handling and wrapping.
            String comment =
            "これは値が長い文字列である場合のサンプルです。"+lineBreak+
            "「指定桁数で折り返す」オプションがチェックされている場合に、"+
            "指定された桁数で折り返されるかどうかをチェックする事ができます。";
            String key="test2";
            String value=
            "これは値が長い文字列である場合のサンプルです。"+lineBreak+
            "「指定桁数で折り返す」オプションがチェックされている場合に、"+
            "指定された桁数で折り返されるかどうかをチェックする事ができます。";
            showPropFormat(comment,key,value,propCommentChar,buf);
        }
        // Replacing the text here also clears the sample built by the previous refresh.
        sampleTextArea.setText(buf.toString());

    }

    /**
     * Appends one sample property to buf in a fixed order: comment, date log, author log, resource
     * comment, the key and value body, and an optional blank line. Each part depends on its
     * checkbox. When line limiting is on, every call parses txtLineLimit, which showFormat has
     * already checked to be all digits.
     */
    private void showPropFormat(String comment,String key,String value,String propCommentChar,StringBuffer buf){

        // The separator comes from CharConst.SEPARETOR_CHAR by combo index. With blank separators
        // on, it gets one space on each side, e.g. a one-character separator becomes three
        // characters, and that longer length feeds indentNum below.
        String sep = CharConst.SEPARETOR_CHAR[cmbPropSepChar.getSelectionIndex()];
        if (chkBlankSeparator.getSelection()) {
            sep = new StringBuffer().append(" ").append(sep).append(" ").toString();
        }

        // プロパティコメント
        if(chkPropComment.getSelection()) {
            // With limiting on, the comment is split by StringUtils.getLimitedStrings using the
            // column count, the comment prefix and the line break. The pieces are appended as they
            // are, followed by one closing break.
            if(chkLineLimit.getSelection()) { // 行制限する場合
                String[] comments = StringUtils.getLimitedStrings(comment,Integer.parseInt(txtLineLimit.getText()),propCommentChar,lineBreak,false);
                for(int i=0;i<comments.length;i++){
                    buf.append(comments[i]);
                }
                buf.append(lineBreak);
            } else { // 行制限しない場合
                // Without limiting, the first line gets the prefix here. Each embedded break is
                // passed to replace together with a break followed by the prefix, so the
                // continuation lines of the second sample's comment are prefixed as well.
                buf.append(propCommentChar);
                buf.append(StringUtils.replace(comment,lineBreak,lineBreak+propCommentChar,-1));
                buf.append(lineBreak);
            }
        }
        if(chkPropDates.getSelection()) { // プロパティログ・作成日付
            // Creation and modification dates share one comment line, separated by a space, unlike
            // the file header, which uses two lines.
            buf.append(propCommentChar);
            buf.append(ModelResource.get("prop.createdate"));
            buf.append(sdf.format(createDateForSample.getTime()));
            buf.append(" ");
            buf.append(ModelResource.get("prop.modifieddate"));
            buf.append(sdf.format(new Date()));
            buf.append(lineBreak);
        }
        if(chkPropUsers.getSelection()) { // プロパティログ・作者
            buf.append(propCommentChar);
            buf.append(ModelResource.get("prop.creator"));
            buf.append(txUser.getText());
            buf.append(" ");
            buf.append(ModelResource.get("prop.modifier"));
            buf.append(txUser.getText());
            buf.append(lineBreak);
        }

        // The resource comment shows the key, separator and value inside "resource[...]" on a
        // comment line. The value's line breaks are removed first, so before any wrapping the text
        // is a single line.
        if(chkPropResource.getSelection()) { // プロパティのリソース化をする
            if(chkLineLimit.getSelection()) { // 行制限する場合
                // The full resource text is assembled first so the column limit applies to the
                // whole "resource[...]" string, including the key and brackets, with the comment
                // prefix passed for the wrapped pieces.
                StringBuffer sb = new StringBuffer();
                sb.append("resource[");
                sb.append(key);
                sb.append(sep);
                sb.append(StringUtils.replace(value,lineBreak,"",-1)); /* プロパティ値のキャリッジリターンはすべて除く */
                sb.append("]");
                String[] resources = StringUtils.getLimitedStrings(
                        sb.toString(),
                        Integer.parseInt(txtLineLimit.getText()),
                        propCommentChar,
                        lineBreak,
                        false);
                for(int i=0;i<resources.length;i++){
                    buf.append(resources[i]);
                }
                buf.append(lineBreak);
            } else { // 行制限しない場合
                buf.append(propCommentChar);
                buf.append("resource[");
                buf.append(key);
                buf.append(sep);
                buf.append(StringUtils.replace(value,lineBreak,"",-1)); /* プロパティ値のキャリッジリターンはすべて除く */
                buf.append("]");
                buf.append(lineBreak);
            }
        }
        // Width of the continuation indent: key length plus separator length. For example, "test1"
        // with a three-character padded separator gives 5 + 3 = 8 spaces, so continued value lines
        // start under the first value character.
        int indentNum = key.length() + sep.length();
        // プロパティ本体
        if(chkLineLimit.getSelection()) { // 行制限する場合
            // The body is key, separator and the value passed through
            // PropertiesModel.storeConvert. It is then split with a backslash plus line break as
            // the suffix that joins each wrapped piece.
            StringBuffer sb = new StringBuffer();
            sb.append(key);
            sb.append(sep);
            sb.append(PropertiesModel.storeConvert(value));

            String[] props = StringUtils.getLimitedStrings(
                    sb.toString(),
                    Integer.parseInt(txtLineLimit.getText()),
                    new StringBuffer().append("\\").append(lineBreak).toString(),
                    false
                    );

            if(!chkUseIndent.getSelection()){ // インデントを使用しない
                for(int i=0;i<props.length;i++){
                    buf.append(props[i]);
                }
            }else{
                // With indenting on, only the first wrapped piece is kept. The remaining text is
                // split again so the later pieces can carry the indent prefix.
                buf.append(props[0]);
                if(1<props.length){ // 2行以上になる場合はインデントする
                    // Finds where the remainder begins by taking the first piece's length minus
                    // its backslash and line-break suffix. For example, a 63-character piece with
                    // a two-character break and the backslash covers 60 characters of the text, so
                    // the remainder starts at index 60.
                    String temp = sb.toString().substring(props[0].length()-lineBreak.length()-1);
                    // The remainder is wrapped with indentNum spaces as prefix and the same
                    // backslash plus line-break suffix, so each continuation line is indented
                    // under the value.
                    String[] newProps = StringUtils.getLimitedStrings(
                            temp,
                            Integer.parseInt(txtLineLimit.getText()),
                            StringUtils.getRepeatedString(' ',indentNum),
                            new StringBuffer().append("\\").append(lineBreak).toString(),
                            false
                            );
                    for(int i=0;i<newProps.length;i++){
                        buf.append(newProps[i]);
                    }
                }
            }
            buf.append(lineBreak);
        }else{
            // Without limiting, the body stays whole. Each embedded break in the converted value
            // is passed to replace with a backslash, the break and indentNum spaces, which gives
            // the continuation line form without any column wrapping.
            buf.append(key);
            buf.append(sep);
            buf.append(StringUtils.replace(PropertiesModel.storeConvert(value),lineBreak,new StringBuffer().append("\\").append(lineBreak).append(StringUtils.getRepeatedString(' ',indentNum)).toString(),-1));
            buf.append(lineBreak);
        }
        // Optional blank line after each property, so two properties are separated by an empty
        // line.
        if(chkFormatBlank.getSelection()){ // プロパティの後に空行を入れる
            buf.append(lineBreak);
        }
    }

    /**
     * Builds the page in order: the preview font, a two-column grid with the user field, the three
     * option tabs, and the preview area. Then it loads stored values. Only after all of that is
     * initOk set, and the first preview is drawn by hand, because loading does not fully refresh
     * the preview.
     */
    protected Control createContents(Composite parent) {
        // Preview font, created here and freed in dispose.
        font = new Font(getShell().getDisplay(), "ＭＳ ゴシック", 9, SWT.NORMAL);

        Composite composite= new Composite(parent, SWT.NONE);
        GridLayout layout = new GridLayout(2, true);
        composite.setLayout(layout);
        {
            Label label1 = new Label(composite, SWT.WRAP);
            label1.setText(LabelResource.get("prefs.user"));
            txUser = new Text(composite,SWT.BORDER|SWT.SINGLE);
            txUser.setLayoutData(GLData.createGridData(
                    false,
                    false,
                    -1,
                    120,
                    -1,
                    -1,
                    -1,
                    -1,
                    -1));
            // Each keystroke in the user field refreshes the preview, because that name appears in
            // the author lines.
            txUser.addModifyListener(new ModifyListener(){
                public void modifyText(ModifyEvent e) {
                    showFormat();
                }
            });
        }

        // All three tab bodies are built into this folder. Their create methods also assign the
        // fields that showFormat reads.
        TabFolder tabs = new TabFolder(composite, SWT.NONE);
        tabs.setLayoutData(GLData.createGridData(
                true,
                false,
                -1,
                -1,
                GridData.FILL,
                -1,
                -1,
                2,
                -1));
        {
            Control tabs1 = createTabItemControlOfFileSetting(tabs);
            // Explicit insertion indexes 0, 1 and 2 keep the tabs in file, property, format order.
            TabItem fileTab = new TabItem(tabs, SWT.NONE, 0);
            fileTab.setText(new StringBuffer()
            .append(LabelResource.get("file"))
            .append(LabelResource.get("comment")).toString());
            fileTab.setControl(tabs1);

            Control tabs2 = createTabItemControlOfPropSetting(tabs);
            TabItem propTab = new TabItem(tabs, SWT.NONE, 1);
            propTab.setText(new StringBuffer()
            .append(LabelResource.get("prop"))
            .append(LabelResource.get("comment")).toString());
            propTab.setControl(tabs2);

            Control tabs3 = createTabItemControlOfFormat(tabs);
            TabItem formatTab = new TabItem(tabs, SWT.NONE, 2);
            formatTab.setText(LabelResource.get("format"));
            formatTab.setControl(tabs3);

        }
        // The preview area is created after the tabs, so sampleTextArea exists before the first
        // showFormat call.
        createGroupOfFormat(composite);

        // setText on the user and line-limit fields fires their modify listeners during loading.
        // Checkbox and combo changes made in code do not fire selection events, so showFormat is
        // called explicitly after initOk is set.
        initializeValues();

        initOk = true;
        showFormat();
        // The column field is editable only while line limiting is checked. Every selection
        // listener repeats this so the field tracks the checkbox.
        txtLineLimit.setEnabled(chkLineLimit.getSelection());

        return composite;
    }

    /**
     * Turns true only at the end of createContents, so any showFormat call triggered earlier
     * returns at once.
     */
    private boolean initOk = false;

    /**
     * Builds the file-header tab: three option checkboxes, a spacer, and the two comment-prefix
     * combos laid out on a four-column grid.
     */
    private Control createTabItemControlOfFileSetting(TabFolder parent){
        Composite comp = new Composite(parent, SWT.NONE);
        GridLayout fileGLayout =
            new GridLayout(4, false);
        comp.setLayout(fileGLayout);

        chkFileComment = new Button(comp, SWT.CHECK);
        chkFileComment.setText(LabelResource.get("prefs.file.comment"));
        chkFileComment.setLayoutData(GLData.createGridData(
                false,
                false,
                -1,
                -1,
                -1,
                -1,
                -1,
                4,
                -1));

        chkFileDates = new Button(comp, SWT.CHECK);
        chkFileDates.setText(LabelResource.get("prefs.file.date"));
        chkFileDates.setLayoutData(GLData.createGridData(
                false,
                false,
                -1,
                -1,
                -1,
                -1,
                -1,
                4,
                -1));

        chkFileUsers = new Button(comp, SWT.CHECK);
        chkFileUsers.setText(LabelResource.get("prefs.file.user"));
        chkFileUsers.setLayoutData(GLData.createGridData(
                false,
                false,
                -1,
                -1,
                -1,
                -1,
                -1,
                4,
                -1));

        // Blank label used only as layout filler before the prefix combos.
        Label label = new Label(comp, SWT.NONE);
        label.setText(" ");
        label.setLayoutData(GLData.createGridData(
                false,
                false,
                16,
                -1,
                -1,
                -1,
                -1,
                4,
                -1));

        Label label1 = new Label(comp, SWT.NONE);
        label1.setText(LabelResource.get("combo.comment.char.title"));
        cmbFileCommentChar1 = new Combo(comp, SWT.DROP_DOWN | SWT.READ_ONLY);
        // Two entries for the first prefix part. The selection index, not the label, is what
        // showFormat uses to index CharConst.COMMENT_CHAR1 and what performOk stores, so the entry
        // order must stay aligned with that array.
        for(int i=0;i<2;i++){
            cmbFileCommentChar1.add(LabelResource.get(new StringBuffer().append("combo.comment.char1.").append(i).toString()));
        }
        cmbFileCommentChar1.setLayoutData(GLData.createGridData(
                false,
                false,
                -1,
                24,
                -1,
                -1,
                -1,
                -1,
                -1));
        Label label2 = new Label(comp, SWT.NONE);
        label2.setText(LabelResource.get("combo.comment.junc"));
        cmbFileCommentChar2 = new Combo(comp, SWT.DROP_DOWN | SWT.READ_ONLY);
        // Five entries for the second prefix part, indexed into CharConst.COMMENT_CHAR2 the same
        // way.
        for(int i=0;i<5;i++){
            cmbFileCommentChar2.add(LabelResource.get(new StringBuffer().append("combo.comment.char2.").append(i).toString()));
        }
        cmbFileCommentChar2.setLayoutData(GLData.createGridData(
                false,
                false,
                -1,
                96,
                -1,
                -1,
                -1,
                -1,
                -1));

        {
            // Every control on this tab gets its own adapter, so any change redraws the preview
            // and updates the column field's enabled state.
            chkFileComment.addSelectionListener(new ShowFormatAdapter(this));
            chkFileDates.addSelectionListener(new ShowFormatAdapter(this));
            chkFileUsers.addSelectionListener(new ShowFormatAdapter(this));
            cmbFileCommentChar1.addSelectionListener(new ShowFormatAdapter(this));
            cmbFileCommentChar2.addSelectionListener(new ShowFormatAdapter(this));
        }
        return comp;
    }


    /**
     * Builds the per-property tab like the file tab, with an extra resource-comment checkbox and
     * its own pair of prefix combos that produce propCommentChar.
     */
    private Control createTabItemControlOfPropSetting(TabFolder parent){
        Composite comp = new Composite(parent, SWT.NONE);
        GridLayout layout =
            new GridLayout(4, false);
        comp.setLayout(layout);

        chkPropComment = new Button(comp, SWT.CHECK);
        chkPropComment.setText(LabelResource.get("prefs.prop.comment"));
        chkPropComment.setLayoutData(GLData.createGridData(
                false,
                false,
                -1,
                -1,
                -1,
                -1,
                -1,
                4,
                -1));

        chkPropDates = new Button(comp, SWT.CHECK);
        chkPropDates.setText(LabelResource.get("prefs.prop.date"));
        chkPropDates.setLayoutData(GLData.createGridData(
                false,
                false,
                -1,
                -1,
                -1,
                -1,
                -1,
                4,
                -1));
        chkPropUsers = new Button(comp, SWT.CHECK);
        chkPropUsers.setText(LabelResource.get("prefs.prop.user"));
        chkPropUsers.setLayoutData(GLData.createGridData(
                false,
                false,
                -1,
                -1,
                -1,
                -1,
                -1,
                4,
                -1));
        chkPropResource = new Button(comp, SWT.CHECK);
        chkPropResource.setText(LabelResource.get("prefs.prop.resource"));
        chkPropResource.setLayoutData(GLData.createGridData(
                false,
                false,
                -1,
                -1,
                -1,
                -1,
                -1,
                4,
                -1));

        Label label1 = new Label(comp, SWT.NONE);
        label1.setText(LabelResource.get("combo.comment.char.title"));
        // cmbPropCommentChar1
        cmbPropCommentChar1 = new Combo(comp, SWT.DROP_DOWN | SWT.READ_ONLY);
        for(int i=0;i<2;i++){
            cmbPropCommentChar1.add(LabelResource.get(new StringBuffer().append("combo.comment.char1.").append(i).toString()));
        }
        cmbPropCommentChar1.setLayoutData(GLData.createGridData(
                false,
                false,
                -1,
                24,
                -1,
                -1,
                -1,
                -1,
                -1));
        Label label2 = new Label(comp, SWT.NONE);
        label2.setText(LabelResource.get("combo.comment.junc"));
        // cmbPropCommentChar2
        cmbPropCommentChar2 = new Combo(comp, SWT.DROP_DOWN | SWT.READ_ONLY);
        for(int i=0;i<5;i++){
            cmbPropCommentChar2.add(LabelResource.get(new StringBuffer().append("combo.comment.char2.").append(i).toString()));
        }
        cmbPropCommentChar2.setLayoutData(GLData.createGridData(
                false,
                false,
                -1,
                96,
                -1,
                -1,
                -1,
                -1,
                -1));
        {
            // Same wiring as the file tab: each change redraws the preview.
            chkPropComment.addSelectionListener(new ShowFormatAdapter(this));
            chkPropDates.addSelectionListener(new ShowFormatAdapter(this));
            chkPropUsers.addSelectionListener(new ShowFormatAdapter(this));
            chkPropResource.addSelectionListener(new ShowFormatAdapter(this));
            cmbPropCommentChar1.addSelectionListener(new ShowFormatAdapter(this));
            cmbPropCommentChar2.addSelectionListener(new ShowFormatAdapter(this));
        }
        return comp;
    }

    /**
     * Builds the layout tab as two groups: the line-limit settings, which apply to comments,
     * resources and bodies, and the property settings for blank lines, separator padding,
     * indenting and the separator character.
     */
    private Control createTabItemControlOfFormat(TabFolder parent){
        Composite comp = new Composite(parent, SWT.NONE);
        GridLayout layout =
            new GridLayout(1, true);
        comp.setLayout(layout);

        Group allGroup = new Group(comp, SWT.NONE);
        allGroup.setText(LabelResource.get("all"));
        allGroup.setLayoutData(GLData.createGridData(
                true,
                false,
                -1,
                -1,
                GridData.FILL,
                -1,
                -1,
                -1,
                -1));
        {
            GridLayout layout2 = new GridLayout(4, false);
            allGroup.setLayout(layout2);

            chkLineLimit = new Button(allGroup, SWT.CHECK);
            chkLineLimit.setText(LabelResource.get("prefs.propformat.uselinelimit"));
            chkLineLimit.setLayoutData(GLData.createGridData(
                    false,
                    false,
                    -1,
                    -1,
                    -1,
                    -1,
                    -1,
                    4,
                    -1));

            Label label1 = new Label(allGroup,SWT.NONE);
            label1.setText(" ");
            label1.setLayoutData(GLData.createGridData(
                    false,
                    false,
                    -1,
                    16,
                    -1,
                    -1,
                    -1,
                    -1,
                    -1));

            Label label2 = new Label(allGroup,SWT.NONE);
            label2.setText(LabelResource.get("prefs.propformat.linelimit"));
            txtLineLimit = new Text(allGroup,SWT.BORDER|SWT.SINGLE);
            // At most four characters, so any accepted number parses as an int (at most 9999).
            txtLineLimit.setTextLimit(4);
            txtLineLimit.setLayoutData(GLData.createGridData(
                    false,
                    false,
                    -1,
                    48,
                    -1,
                    -1,
                    -1,
                    -1,
                    -1));

            // The explanation label also shows error messages. It is final so the modify listener
            // can change its text and color.
            final Label label3 = new Label(allGroup,SWT.NONE);
            label3.setText(LabelResource.get("prefs.propformat.linelimit.exp"));
            label3.setLayoutData(GLData.createGridData(
                    true,
                    false,
                    -1,
                    -1,
                    -1,
                    -1,
                    -1,
                    -1,
                    -1));
            // Checks the column field on every change and sets the page's valid state, which JFace
            // uses to enable the OK button. For example, "6a" gives the digits-only message, ""
            // and "59" give the minimum-60 message, and "60" is valid. It runs whether or not
            // limiting is checked.
            txtLineLimit.addModifyListener(new ModifyListener(){
                public void modifyText(ModifyEvent e) {
                    String text = txtLineLimit.getText();
                    char[] c = text.toCharArray();
                    for(int i=0;i<c.length;i++){
                        if('0'<=c[i] && c[i]<='9'){
                            //Do nothing
                        }else{
                            setValid(false);
                            label3.setText(MessageResource.get("check.usedigit"));
                            label3.setForeground(new Color(getShell().getDisplay(),255,0,0));
                            label3.pack();
                            return;
                        }
                    }
                    // 空欄は 0 桁として、下の桁数チェックで無効にする
                    int num = c.length == 0 ? 0 : Integer.parseInt(text);
                    if(num < 60 ){
                        setValid(false);
                        label3.setText(MessageResource.format("check.mindigit",new Object[]{new Integer(60)}));
                        label3.setForeground(new Color(getShell().getDisplay(),255,0,0));
                        label3.pack();
                        return;
                    }
                    // Only a valid number restores the normal explanation in black and refreshes
                    // the preview. Invalid input leaves the preview on its last rendering.
                    setValid(true);
                    label3.setText(LabelResource.get("prefs.propformat.linelimit.exp"));
                    label3.setForeground(new Color(getShell().getDisplay(),0,0,0));
                    label3.pack();
                    showFormat();
                    txtLineLimit.setEnabled(chkLineLimit.getSelection());
                }
            });
        }

        Group propGroup = new Group(comp, SWT.NONE);
        propGroup.setText(LabelResource.get("prop"));
        propGroup.setLayoutData(GLData.createGridData(
                true,
                false,
                -1,
                -1,
                GridData.FILL,
                -1,
                -1,
                -1,
                -1));
        {
            GridLayout layout2 = new GridLayout(4, false);
            propGroup.setLayout(layout2);
            chkFormatBlank = new Button(propGroup, SWT.CHECK);
            chkFormatBlank.setText(LabelResource.get("prefs.format.lines"));
            chkFormatBlank.setLayoutData(GLData.createGridData(
                    false,
                    false,
                    -1,
                    -1,
                    -1,
                    -1,
                    -1,
                    4,
                    -1));

            chkBlankSeparator = new Button(propGroup,SWT.CHECK);
            chkBlankSeparator.setText(LabelResource.get("prefs.propformat.blankseparator"));
            chkBlankSeparator.setLayoutData(GLData.createGridData(
                    false,
                    false,
                    -1,
                    -1,
                    -1,
                    -1,
                    -1,
                    4,
                    -1));

            chkUseIndent = new Button(propGroup,SWT.CHECK);
            chkUseIndent.setText(LabelResource.get("prefs.propformat.useindent"));
            chkUseIndent.setLayoutData(GLData.createGridData(
                    false,
                    false,
                    -1,
                    -1,
                    -1,
                    -1,
                    -1,
                    4,
                    -1));

            Label label = new Label(propGroup, SWT.NONE);
            label.setText(LabelResource.get("prefs.format.sepchar"));
            cmbPropSepChar = new Combo(propGroup, SWT.DROP_DOWN | SWT.READ_ONLY);
            // Two separator entries, whose index selects from CharConst.SEPARETOR_CHAR in
            // showPropFormat and is stored as prefs.propformat.sepchar.
            for(int i=0;i<2;i++){
                cmbPropSepChar.add(LabelResource.get(new StringBuffer().append("combo.propseparator.char").append(i).toString()));
            }
            cmbPropSepChar.setLayoutData(GLData.createGridData(
                    false,
                    false,
                    -1,
                    24,
                    -1,
                    -1,
                    -1,
                    3,
                    -1));

            chkFormatBlank.addSelectionListener(new ShowFormatAdapter(this));
            // The line-limit checkbox uses the same adapter, which both redraws and enables or
            // disables the column field.
            chkLineLimit.addSelectionListener(new ShowFormatAdapter(this));
            cmbPropSepChar.addSelectionListener(new ShowFormatAdapter(this));
            chkBlankSeparator.addSelectionListener(new ShowFormatAdapter(this));
            chkUseIndent.addSelectionListener(new ShowFormatAdapter(this));
        }

        return comp;
    }

    /**
     * Creates the preview container and the read-only, scrollable sample text area with the fixed
     * font, spanning the page under the tabs.
     */
    private void createGroupOfFormat(Composite parent) {

        Composite comp = new Composite(parent, SWT.NONE);
        comp.setLayoutData(GLData.createGridData(
                true,
                true,
                160,
                400,
                GridData.FILL,
                GridData.FILL,
                -1,
                2,
                -1));
        GridLayout layout = new GridLayout(1, true);
        comp.setLayout(layout);

        // sampleTextArea
        sampleTextArea = new Text(comp, SWT.BORDER | SWT.MULTI | SWT.V_SCROLL | SWT.H_SCROLL);
        sampleTextArea.setEditable(false);
        sampleTextArea.setFont(font);
        sampleTextArea.setBackground(new Color(getShell().getDisplay(),255,255,255));
        sampleTextArea.setLayoutData(GLData.createGridData(
                true,
                true,
                140,
                400,
                GridData.FILL,
                GridData.FILL,
                0,
                1,
                -1));


    }

    public void init(IWorkbench workbench) {
    }

    /**
     * The font exists only after createContents has run, so it is null-checked and freed only if
     * it is still live.
     */
    public void dispose(){
        super.dispose();
        if(font!=null && !font.isDisposed()){
            font.dispose();
        }
    }


    /**
     * Copies each stored value into its widget. The key strings must match those written by
     * performOk. Combo selections are stored as indexes, not labels.
     */
    private void initializeValues() {
        txUser.setText(prefs.getString("user"));

        chkFileComment.setSelection(prefs.getBoolean("file.usecomment"));
        chkFileDates.setSelection(prefs.getBoolean("file.usedate"));
        chkFileUsers.setSelection(prefs.getBoolean("file.useuser"));

        chkPropComment.setSelection(prefs.getBoolean("prop.usecomment"));
        chkPropDates.setSelection(prefs.getBoolean("prop.usedate"));
        chkPropUsers.setSelection(prefs.getBoolean("prop.useuser"));

        chkPropResource.setSelection(prefs.getBoolean("prop.useresource"));
        chkFormatBlank.setSelection(prefs.getBoolean("format.line"));

        cmbPropCommentChar1.select(prefs.getInt("prop.commentcharA"));
        cmbPropCommentChar2.select(prefs.getInt("prop.commentcharB"));
        cmbFileCommentChar1.select(prefs.getInt("file.commentcharA"));
        cmbFileCommentChar2.select(prefs.getInt("file.commentcharB"));

        chkLineLimit.setSelection(prefs.getBoolean("prefs.propformat.uselinelimit"));
        txtLineLimit.setText(prefs.getString("prefs.propformat.linelimit"));

        cmbPropSepChar.select(prefs.getInt("prefs.propformat.sepchar"));
        chkBlankSeparator.setSelection(prefs.getBoolean("prefs.propformat.blankseparator"));
        chkUseIndent.setSelection(prefs.getBoolean("prefs.propformat.useindent"));
    }

    /**
     * Resets every widget to the store's defaults without saving. Checkbox and combo changes fire
     * no events, so the preview is redrawn explicitly at the end.
     */
    protected void performDefaults() {
        super.performDefaults();
        txUser.setText(prefs.getDefaultString("user"));

        chkFileComment.setSelection(prefs.getDefaultBoolean("file.usecomment"));
        chkFileDates.setSelection(prefs.getDefaultBoolean("file.usedate"));
        chkFileUsers.setSelection(prefs.getDefaultBoolean("file.useuser"));

        chkPropComment.setSelection(prefs.getDefaultBoolean("prop.usecomment"));
        chkPropDates.setSelection(prefs.getDefaultBoolean("prop.usedate"));
        chkPropUsers.setSelection(prefs.getDefaultBoolean("prop.useuser"));

        chkPropResource.setSelection(prefs.getDefaultBoolean("prop.useresource"));
        chkFormatBlank.setSelection(prefs.getDefaultBoolean("format.line"));

        cmbPropCommentChar1.select(prefs.getDefaultInt("prop.commentcharA"));
        cmbPropCommentChar2.select(prefs.getDefaultInt("prop.commentcharB"));
        cmbFileCommentChar1.select(prefs.getDefaultInt("file.commentcharA"));
        cmbFileCommentChar2.select(prefs.getDefaultInt("file.commentcharB"));

        chkLineLimit.setSelection(prefs.getDefaultBoolean("prefs.propformat.uselinelimit"));
        txtLineLimit.setText(prefs.getDefaultString("prefs.propformat.linelimit"));

        cmbPropSepChar.select(prefs.getDefaultInt("prefs.propformat.sepchar"));
        chkBlankSeparator.setSelection(prefs.getDefaultBoolean("prefs.propformat.blankseparator"));
        chkUseIndent.setSelection(prefs.getDefaultBoolean("prefs.propformat.useindent"));
        showFormat();
    }

    /**
     * Writes each widget's current state under the keys that initializeValues reads. The column
     * count is saved as text, and each combo is saved as its selection index.
     */
    public boolean performOk() {
        prefs.setValue("user", txUser.getText());

        prefs.setValue("file.usecomment", chkFileComment.getSelection());
        prefs.setValue("file.usedate", chkFileDates.getSelection());
        prefs.setValue("file.useuser", chkFileUsers.getSelection());

        prefs.setValue("prop.usecomment", chkPropComment.getSelection());
        prefs.setValue("prop.usedate", chkPropDates.getSelection());
        prefs.setValue("prop.useuser", chkPropUsers.getSelection());

        prefs.setValue("prop.useresource", chkPropResource.getSelection());
        prefs.setValue("format.line", chkFormatBlank.getSelection());

        prefs.setValue("prop.commentcharA", cmbPropCommentChar1.getSelectionIndex());
        prefs.setValue("prop.commentcharB", cmbPropCommentChar2.getSelectionIndex());
        prefs.setValue("file.commentcharA", cmbFileCommentChar1.getSelectionIndex());
        prefs.setValue("file.commentcharB", cmbFileCommentChar2.getSelectionIndex());

        prefs.setValue("prefs.propformat.uselinelimit", chkLineLimit.getSelection());
        prefs.setValue("prefs.propformat.linelimit", txtLineLimit.getText());

        prefs.setValue("prefs.propformat.sepchar", cmbPropSepChar.getSelectionIndex());
        prefs.setValue("prefs.propformat.blankseparator", chkBlankSeparator.getSelection());
        prefs.setValue("prefs.propformat.useindent",chkUseIndent.getSelection());

        return super.performOk();
    }

    /**
     * Shared selection listener for checkboxes and combos. It refreshes the preview of the given
     * page and keeps the column field enabled only while line limiting is checked. It reaches the
     * page's package-private fields directly.
     */
    static class ShowFormatAdapter extends SelectionAdapter {

        private final ExFileFormatPreferencePage page;

        ShowFormatAdapter(ExFileFormatPreferencePage page) {
            super();
            this.page = page;
        }

        public void widgetSelected(SelectionEvent e) {
            page.showFormat();
            page.txtLineLimit.setEnabled(page.chkLineLimit.getSelection());
        }
    }
}
