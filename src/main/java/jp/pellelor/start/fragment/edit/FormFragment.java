/*
 * Base for the edit forms: subclasses supply the layout, data binding, default icons and result
 * object, while this class appends an icon row and OK and Cancel buttons to any R.id.container in
 * the subclass view. Icons set by the user live in a list that overrides the subclass defaults
 * slot by slot; a slot is changed through an icon dialog whose intent is started for a result with
 * the slot's tag as the request code. The fragment arguments supply the data, type, position and
 * an Option of stored icons, and OK returns type, position, the result data and the current icons
 * to the host activity.
 */
package jp.pellelor.start.fragment.edit;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import jp.pellelor.common.util.DensityUtils;
import jp.pellelor.start.App;
import jp.pellelor.start.R;
import jp.pellelor.start.data.Option;
import jp.pellelor.start.fragment.dialog.OnIconPickedListener;
import jp.pellelor.start.util.IconDrawables;

/**
 * フォーム表示するフラグメント
 */
public abstract class FormFragment extends Fragment
                                   implements View.OnClickListener, OnIconPickedListener {
    /** アイコンサイズ(サイズ48dp) */
    private static final int iconSize = DensityUtils.dpToPx(App.getInstance(), 48);

    /** OKボタン */
    private Button okButton;

    /** キャンセルボタン */
    private Button cancelButton;

    /**
     * アイコンを表示するImageViewのリスト
     */
    List<ImageView> iconViews;

    /**
     * アイコン一覧
     * 未設定の場合はnullとする
     */
    List<Drawable> icons;

    /**
     * アイコンを設定します。このメソッドでDrawableが設定された場合には、
     * getIconDrawable()よりも優先されます。
     * @param position アイコンの位置
     * @param icon 設定するアイコン
     */
    private void setIconAt(int position, Drawable icon) {
        // The list is created lazily with one null slot, matching the single icon view built in
        // onViewCreated; a list loaded from Option keeps its own length.
        if (this.icons == null) {
            this.icons = new ArrayList<Drawable>();
            for (int i = 0; i <= 0; i++) {
                this.icons.add(null);
            }
        }
        // set throws if position is past the end of the list, unlike the guarded read in
        // getIconAt.
        this.icons.set(position, icon);
    }

    /**
     * 画面で選択した画像をDrawableとして取得します。
     */
    private Drawable loadPickedImage(Intent data) {
        // A bitmap extra is used as it is; otherwise the intent's data URI is loaded as a 48dp
        // square.
        Bitmap bitmap = (Bitmap)data.getParcelableExtra("bitmap");
        Drawable icon = null;
        if (bitmap != null) {
            icon = new BitmapDrawable(getResources(), bitmap);
        } else {
            // 画像選択アプリから読み込み
            try {
                // Load errors leave the icon null, which the caller reports with a toast.
                icon =
                    IconDrawables.loadIcon(App.getInstance(), data.getData(), iconSize, iconSize);
            } catch (Exception e) {
                // IOException等はアイコンを表示しない
            }
        }
        return icon;
    }

    /**
     * 指定の位置にあるアイコンを返します。
     * アイコンが未設定の場合には、getIconDrawable(int)を利用します。
     * @param position インデックス
     * @return Drawable
     */
    private Drawable getIconAt(int position) {
        Drawable icon = null;
        if (this.icons != null) {
            try {
                // Out-of-range positions are caught, so a short icon list simply falls back to the
                // defaults.
                icon = icons.get(position);
            } catch (Exception e) {}
        }
        // 取得したアイコンが未設定の場合は初期アイコンを設定する
        return (icon == null ? getIconDrawable(position) : icon);
    }

    /**
     * Re-reads every slot through getIconAt, so any change to the icons, or to data that
     * getIconDrawable depends on, must be followed by this call.
     */
    protected final void refreshIcons() {
        for (int i = 0; i < iconViews.size(); i++) {
            ImageView iconView = iconViews.get(i);
            iconView.setImageDrawable(getIconAt(i));
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Non-OK results are ignored; subclasses such as the auto category form handle their own
        // request codes before deferring here.
        if (resultCode == Activity.RESULT_OK) {
            for (int i = 0; i < iconViews.size(); i++) {
                ImageView iconView = iconViews.get(i);
                Integer tag = (Integer)iconView.getTag();
                // The request code is matched against each view's tag, e.g. tag 0 for the single
                // icon view, and the first match takes the picked image.
                if (requestCode == tag.intValue()) {
                    // iconViewsのインデックス
                    // (setTag()のtagと一致する)を指定
                    Drawable icon = loadPickedImage(data);
                    if (icon == null) {
                        // A failed load keeps the current icon and stops here.
                        App.showShortToastRes(R.string.msg_error_load_file);
                        return;
                    }
                    setIconAt(i, icon);
                    refreshIcons();
                    return;
                }
            }
        }
    }

    @Override
    public final void onIconPicked(Intent intent, int position) {
        // A null intent from the picker clears the slot, so getIconAt falls back to the subclass
        // default.
        if (intent == null) {
            // アイコン選択解除
            setIconAt(position, null);
            refreshIcons();
        } else {
            // アイコン選択 => 画像を選択
            startActivityForResult(intent, position);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        LayoutInflater inflater = getActivity().getLayoutInflater();
        ViewGroup container = (ViewGroup)view.findViewById(R.id.container);

        // Forms whose layout lacks R.id.container get no icon row and no buttons; okButton then
        // stays null, which setOkEnabled tolerates.
        if (container != null) {
            // アイコン表示領域
            View v = inflater.inflate(R.layout._form_options, null);
            LinearLayout iconContainer = (LinearLayout)v.findViewById(R.id.icon_container);

            // アイコンを表示するImageViewを生成する
            this.iconViews = new ArrayList<ImageView>();
            // A single icon view is built; its tag 0 serves as the request code when an image is
            // picked for it.
            for (int i = 0; i <= 0; i++) {
                ImageView iconView =
                    (ImageView)inflater.inflate(R.layout._form_icon, null);

                // アイコン変更処理を追加
                iconView.setOnClickListener(new IconClickListener(this));
                iconView.setTag(Integer.valueOf(0));
                this.iconViews.add(iconView);

                // 追加後にサイズと余白を設定する
                iconContainer.addView(iconView);
                // Layout params exist only after addView, so the 48dp size and the 8dp right
                // margin are applied afterwards.
                LinearLayout.LayoutParams params =
                    (LinearLayout.LayoutParams)iconView.getLayoutParams();
                params.width = iconSize;
                params.height = iconSize;
                params.setMargins(0, 0, DensityUtils.dpToPx(getActivity().getApplicationContext(), 8), 0);
            }

            // FormFragement内のレイアウトに追加する
            container.addView(v);

            // ボタン表示領域
            View buttons = inflater.inflate(R.layout._form_buttons, null);

            // OKボタン
            this.okButton = (Button)buttons.findViewById(R.id.ok);
            this.okButton.setOnClickListener(this);

            // キャンセルボタン
            this.cancelButton = (Button)buttons.findViewById(R.id.cancel);
            this.cancelButton.setOnClickListener(this);

            // FormFragement内のレイアウトに追加する
            container.addView(buttons);
        }

        // 引数からデータとオプションを設定
        Bundle args = this.getArguments();
        // setData runs after the subclass views exist, and text it sets can already fire subclass
        // watchers that use okButton and the error text.
        setData(args.getSerializable("data"));

        Option option = (Option)args.getSerializable("option");
        // Stored icons from Option replace any icons held; null makes every slot show the subclass
        // default.
        icons = (option == null ? null : option.getIconsWithDecode());
        refreshIcons();
        refreshIcons();
    }

    /**
     * アイテムデータを設定します。
     * @param data アイテムデータ
     */
    public abstract void setData(Object data);

    /**
     * Does nothing when the buttons were not built.
     */
    public final void setOkEnabled(boolean enabled) {
        if (this.okButton != null) {
            this.okButton.setEnabled(enabled);
        }
    }

    /**
     * デフォルトのアイコンを取得します。
     * @param position アイコン位置
     * @return Drawable
     */
    public abstract Drawable getIconDrawable(int position);

    /**
     * 結果データを返します。このオブジェクトはIntentに渡すため
     * isSerializable == trueなオブジェクトである必要があります。
     * @return 結果データ
     */
    public abstract Serializable getResultData();

    @Override
    public void onClick(View v) {
        Activity activity = this.getActivity();
        // Clicks with other ids do nothing here; subclasses handle their own ids first and call
        // super for the rest.
        switch (v.getId()) {
            // キャンセル
            case R.id.cancel: {
                activity.setResult(Activity.RESULT_CANCELED);
                activity.finish();
                return;
            }

            // OK
            case R.id.ok: {
                // 結果を返す
                Bundle args = this.getArguments();
                Intent data = new Intent();
                // type and position are echoed from the arguments, with position -1 when the
                // argument is absent.
                data.putExtra("type", args.getString("type"));
                data.putExtra("position", args.getInt("position", -1));
                data.putExtra("data", getResultData());

                // Optionを設定
                Option opt = (icons == null ? null : new Option());
                if (opt != null) {
                    opt.setIconsWithEncode(icons);
                }
                data.putExtra("option", opt);
                activity.setResult(Activity.RESULT_OK, data);

                // 終了
                activity.finish();
                return;
            }
        }
    }
}
