/*
 * Feeds a pinned-header list of classes grouped by date: each DateSection becomes a header with an
 * optional today or tomorrow prefix, the date and its weekday, and each ClassItem becomes a row
 * with book, section, time, teacher avatar, teaching-method label and a preview button.
 * getItemView chooses the button's text, style and visibility from classType, prepareStatus,
 * previewType, level and materialType. It also wires two click handlers: one opens course
 * material, a PDF or the prepare screen, and the other either enters class directly or shows a
 * reminder dialog for the teaching method. Two fields carry state between calls:
 * updatePreviewButton writes currentLevel from stored preferences and startPrepare later reads it,
 * and the enter-class handler sets selectedItem before openTeachingActivity reads it. Server calls
 * report class entry and mark preparation done, and the second posts a PrepareStatusChangedEvent
 * on success.
 */
package com.tordezo.tool.widgets.PinnedHeader;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tordezo.business.activity.BizLearnCircleActivity;
import com.tordezo.event.PrepareStatusChangedEvent;
import com.tordezo.http.ApiClient;
import com.tordezo.http.callback.HttpCallback;
import com.tordezo.http.entity.BaseEntity;
import com.tordezo.prepare.activity.PrepareActivity;
import com.tordezo.teach.activity.PdfActivity;
import com.tordezo.teach.activity.TeachingActivityFT;
import com.tordezo.tool.R;
import com.tordezo.tool.widgets.ClassItem;
import com.tordezo.tool.widgets.DateSection;
import com.tordezo.util.DateUtil;
import com.tordezo.util.DialogUtil;
import com.tordezo.util.ImageLoaderUtil;
import com.afollestad.materialdialogs.MaterialDialog;

import java.util.ArrayList;

public class CourseSectionAdapter extends SectionedBaseAdapter {

    /**
     * Compared with classItem.previewType. Together with a level equal to STYPE_NONE, it sends a
     * preview click to PdfActivity instead of startPrepare.
     */
    private static final int PREVIEW_TYPE_NONE = -1;
    private static final int DAY_TODAY = 1;
    private static final int DAY_TOMORROW = 2;
    /**
     * materialType codes checked by openCourseMaterial; any other code opens nothing.
     */
    private static final String MATERIAL_LEARN_CIRCLE = "1";
    private static final String MATERIAL_PDF = "2";
    private LayoutInflater inflater;
    private ArrayList<DateSection> sections = new ArrayList<>();
    private Context context;

    private static final String TAG = CourseSectionAdapter.class.getName();

    boolean expanded = false;
    private final Dialog loadingDialog;
    /**
     * Set by the enter-class handler just before openTeachingActivity, which reads this field
     * instead of taking the item as a parameter.
     */
    ClassItem selectedItem;

    /**
     * Level progress last read from preferences by updatePreviewButton; startPrepare compares
     * against this value.
     */
    private String currentLevel;
    /**
     * Teaching-method codes, matched against teachMethod with equals, so declaration order does
     * not matter.
     */
    private static final String METHOD_SKYPE = "1";
    private static final String METHOD_QQ = "2";
    private static final String METHOD_PHONE = "3";
    private static final String METHOD_ZOOM = "4";
    private static final String METHOD_WEB = "5";
    private static final String METHOD_SKPT = "9";
    private static final String METHOD_DUOBEIYUN = "6";
    /**
     * A level with this value routes the row through setupPreviewButton and its preview click to
     * the PDF screen.
     */
    public static final String STYPE_NONE = "-1";

    /**
     * Keeps the caller's list reference itself, so the adapter reads whatever that list holds at
     * each call.
     */
    public CourseSectionAdapter(Context context, ArrayList<DateSection> sections) {
        inflater = LayoutInflater.from(context);
        this.sections = sections;
        this.context = context;
        // One loading dialog per adapter, bound to the constructor's context.
        loadingDialog = DialogUtil.createLoadingDialog(this.context, "", true);
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    private void showLoading() {
        // Showing only when not already showing avoids a second show call on an open dialog.
        if (!loadingDialog.isShowing() && context != null) loadingDialog.show();
    }

    private void hideLoading() {
        if (loadingDialog.isShowing()) loadingDialog.dismiss();

    }

    /**
     * Replaces the list reference wholesale; counts and rows read the new list on their next call.
     */
    public void setSections(ArrayList<DateSection> sections) {
        this.sections = sections;
    }

    @Override
    public Object getItem(int sectionPosition, int itemPosition) {
        return null;
    }

    @Override
    public long getItemId(int sectionPosition, int itemPosition) {
        return 0;
    }

    @Override
    public int getSectionCount() {
        // sections must not be null here; setSections(null) makes this call throw.
        return sections.size();
    }

    @Override
    public int getCountForSection(int sectionPosition) {
        // Each section's items list must be non-null; its size bounds the itemposition later
        // passed to getItemView.
        return sections.get(sectionPosition).items.size();
    }

    @Override
    public View getItemView(final int sectionPosition, int itemposition, View v, ViewGroup parent) {
        CourseItemHolder courseItemHolder;
        // Views are looked up once per inflated row and cached in the holder tag, so recycled rows
        // skip findViewById.
        if (v == null) {
            courseItemHolder = new CourseItemHolder();
            v = inflater.inflate(
                    R.layout.item_course_detailed, parent, false);
            courseItemHolder.bookNameView = v.findViewById(R.id.tvBookName);
            courseItemHolder.sectionNameView = v.findViewById(R.id.tvSectionName);
            courseItemHolder.bizFlagView = v.findViewById(R.id.item_coursedetail_flag_biz);
            courseItemHolder.courseTimeView = v.findViewById(R.id.tvCourseTime);
            courseItemHolder.prepareView = v.findViewById(R.id.tvPrepare);
            courseItemHolder.noPrepareView = v.findViewById(R.id.tvNoPrepare);
            courseItemHolder.goLearnLayout = v.findViewById(R.id.tv_go_learn);
            courseItemHolder.teacherIcon = v.findViewById(R.id.ivTeacherIcon);
            courseItemHolder.styleIconView = v.findViewById(R.id.future_list_class_style_icon);
            courseItemHolder.styleTextView = v.findViewById(R.id.future_list_class_style_tv);
            courseItemHolder.typeView = v.findViewById(R.id.future_list_item_type);
            v.setTag(courseItemHolder);
        } else {
            courseItemHolder = (CourseItemHolder) v.getTag();
        }
        // Final because both click handlers capture it. A null item leaves the recycled row
        // showing its previous content.
        final ClassItem classItem = sections.get(sectionPosition).items.get(itemposition);
        if (classItem != null) {
            courseItemHolder.sectionNameView.setText(classItem.sectionName);
            courseItemHolder.courseTimeView.setText(classItem.courseTime);
            courseItemHolder.bookNameView.setText(classItem.bookName);
            // INVISIBLE keeps the flag's space, so row layout is the same for every classType.
            if (classItem.classType == 2) {
                courseItemHolder.bizFlagView.setVisibility(View.VISIBLE);
            } else {
                courseItemHolder.bizFlagView.setVisibility(View.INVISIBLE);
            }
            // dateType 1 gets the highlighted background; every other value gets the default,
            // which also resets recycled rows.
            if (classItem.dateType == 1) {
                courseItemHolder.typeView.setBackgroundColor(context.getResources().getColor(R.color.future_class_item_date_bg));
            } else {
                courseItemHolder.typeView.setBackgroundColor(context.getResources().getColor(R.color.future_class_item_date_default_bg));
            }

            // Methods "1", "2", "9", "6", "3", "4" and "5" update the style views; for any other
            // method they are left as they were.
            if (METHOD_SKYPE.equals(classItem.teachMethod)) {
                courseItemHolder.styleTextView.setText(R.string.teacher_method_skype);
                courseItemHolder.styleIconView.setImageResource(R.drawable.future_list_class_style_skype);
                courseItemHolder.styleIconView.setVisibility(View.VISIBLE);
            } else if (METHOD_QQ.equals(classItem.teachMethod)) {
                courseItemHolder.styleTextView.setText(R.string.teacher_method_qq);
                courseItemHolder.styleIconView.setImageResource(R.drawable.future_list_class_style_qq);
                courseItemHolder.styleIconView.setVisibility(View.VISIBLE);
            } else if (METHOD_SKPT.equals(classItem.teachMethod)) {
                courseItemHolder.styleTextView.setText(R.string.teacher_method_skpt);
                courseItemHolder.styleIconView.setVisibility(View.GONE);
            } else if (METHOD_DUOBEIYUN.equals(classItem.teachMethod)) {
                courseItemHolder.styleTextView.setText(R.string.teacher_method_duobeiyun);
                courseItemHolder.styleIconView.setImageResource(R.drawable.future_list_class_style_dby);
                courseItemHolder.styleIconView.setVisibility(View.VISIBLE);
            } else if (METHOD_PHONE.equals(classItem.teachMethod)) {
                courseItemHolder.styleTextView.setText(R.string.teacher_method_phone);
                courseItemHolder.styleIconView.setVisibility(View.GONE);
            } else if (METHOD_ZOOM.equals(classItem.teachMethod)) {
                courseItemHolder.styleTextView.setText(R.string.teacher_method_zoom);
                courseItemHolder.styleIconView.setVisibility(View.GONE);
            } else if (METHOD_WEB.equals(classItem.teachMethod)) {
                courseItemHolder.styleTextView.setText(R.string.teacher_method_web);
                courseItemHolder.styleIconView.setVisibility(View.GONE);
            }

            // The avatar URL is kept as the image view's tag for this row.
            courseItemHolder.teacherIcon.setTag(classItem.teacherAvatar);
            ImageLoaderUtil.displayImage(classItem.teacherAvatar, courseItemHolder.teacherIcon, ImageLoaderUtil.defaultOptions());
            // classType 2: the button always reads go_to_preview and is shown only when
            // prepareStatus is non-empty and materialType is not "3". Example: prepareStatus "0"
            // with materialType "2" shows it; the same with materialType "3" hides it.
            if (classItem.classType == 2) {
                courseItemHolder.prepareView.setBackgroundResource(R.drawable.course_detail_preview);
                courseItemHolder.prepareView.setTextColor(context.getResources().getColor(R.color.colorPrimary));
                courseItemHolder.prepareView.setText(R.string.go_to_preview);
                if (!TextUtils.isEmpty(classItem.prepareStatus)) {
                    if ("3".equals(classItem.materialType)) {
                        showNoPreview(courseItemHolder);
                    } else {
                        showPreview(courseItemHolder);
                    }
                } else {
                    showNoPreview(courseItemHolder);
                }

            } else {
                // classType 1: the button is considered only when prepareStatus is "0" and
                // previewType is PREVIEW_TYPE_NONE. A level of STYPE_NONE then uses the PDF-based
                // setup, and any other level is compared with the stored progress. A classType
                // outside 0, 1 and 2 matches no branch, so the button keeps the state set when the
                // view was last bound.
                if (classItem.classType == 1) {
                    if (!TextUtils.isEmpty(classItem.prepareStatus)) {
                        if ("0".equals(classItem.prepareStatus) && PREVIEW_TYPE_NONE == classItem.previewType) {
                            if (STYPE_NONE.equals(classItem.level)) {
                                setupPreviewButton(classItem, courseItemHolder);
                            } else {
                                updatePreviewButton(classItem, courseItemHolder);
                            }
                        } else {
                            showNoPreview(courseItemHolder);
                        }
                    } else {
                        showNoPreview(courseItemHolder);
                    }

                } else if (classItem.classType == 0) {
                    showNoPreview(courseItemHolder);

                }
            }

            // The handler is replaced on every bind so it always acts on this row's item. It does
            // not recheck prepareStatus, because the visibility set above already decides whether
            // the button can be clicked.
            courseItemHolder.prepareView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (classItem.classType == 2) {
                        openCourseMaterial(classItem);
                    } else {
                        // The same condition that chose setupPreviewButton, so these rows open the
                        // PDF together with its sound files.
                        if (PREVIEW_TYPE_NONE == classItem.previewType && STYPE_NONE.equals(classItem.level)) {
                            context.startActivity(PdfActivity.createIntent(context, classItem.pdfUrl, classItem.soundFiles));
                        } else {
                            startPrepare(classItem);
                        }
                    }
                }
            });

            // Method "9" enters class directly, passing 1 for classType 2 and 0 otherwise, then
            // reports the entry. Any other non-null method shows the reminder dialog, and a null
            // method does nothing.
            courseItemHolder.goLearnLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    selectedItem = classItem;
                    if (selectedItem.teachMethod != null) {
                        if (METHOD_SKPT.equals(selectedItem.teachMethod)) {
                            if (selectedItem.classType == 2) {
                                openTeachingActivity(1);
                            } else {
                                openTeachingActivity(0);
                            }
                            reportLesson(selectedItem);
                        } else {
                            showRemindDialog(selectedItem.teachMethod,selectedItem);
                        }
                    }
                }
            });

            courseItemHolder.prepareView.setTag(classItem);
        }
        return v;
    }

    /**
     * classId must be a decimal integer string; Integer.valueOf throws NumberFormatException
     * before any request is sent. The success response is ignored.
     */
    private void reportLesson(ClassItem selectedItem) {
        ApiClient.getInstance().reportClassEntry(context, Integer.valueOf(selectedItem.classId), 0, 0, new HttpCallback() {
            @Override
            public void onSuccess(BaseEntity baseEntity) {
            }
        });
    }

    /**
     * Reads "LevelProgress" (default "0") into currentLevel, then compares the item's level with
     * it. Example: level "3" against progress "2" gives 3 > 2, so the button text becomes
     * no_preview_content and the button is hidden; with progress "3" previewText is shown. Both
     * strings must parse as integers, and previewText must be non-null for the equals check below.
     */
    private void updatePreviewButton(ClassItem classItem, CourseItemHolder courseItemHolder) {
        currentLevel = new com.tordezo.prepare.prefs.PrefsHelper(context).getString("LevelProgress", "0");
        if (Integer.valueOf(classItem.level) > Integer.valueOf(currentLevel)) {
            courseItemHolder.prepareView.setText(R.string.no_preview_content);
        } else {
            courseItemHolder.prepareView.setText(classItem.previewText);
        }

        // 生成中的标记
        if (classItem.previewText.equals(context.getResources().getString(R.string.preview_ing))) {
            // Both branches set background and text color so a recycled row never keeps the other
            // style. The match is against the resource string in the current locale.
            courseItemHolder.prepareView.setBackgroundResource(R.drawable.course_detail_preview_ing);
            courseItemHolder.prepareView.setTextColor(context.getResources().getColor(R.color.white));
        } else {
            courseItemHolder.prepareView.setBackgroundResource(R.drawable.course_detail_preview);
            courseItemHolder.prepareView.setTextColor(context.getResources().getColor(R.color.colorPrimary));
        }

        // Uses the same comparison as the text choice, so a row whose text reads
        // no_preview_content is always hidden.
        if (Integer.valueOf(classItem.level) > Integer.valueOf(currentLevel)) {
            showNoPreview(courseItemHolder);
        } else {
            showPreview(courseItemHolder);
        }
    }

    /**
     * Used for rows whose level is STYPE_NONE. The click then opens pdfUrl, so the button is shown
     * only when pdfUrl is non-empty.
     */
    private void setupPreviewButton(ClassItem classItem, CourseItemHolder courseItemHolder) {
        courseItemHolder.prepareView.setBackgroundResource(R.drawable.course_detail_preview);
        courseItemHolder.prepareView.setTextColor(context.getResources().getColor(R.color.colorPrimary));
        courseItemHolder.prepareView.setText(R.string.go_to_preview);
        if (TextUtils.isEmpty(classItem.pdfUrl)) {
            showNoPreview(courseItemHolder);
        } else {
            showPreview(courseItemHolder);
        }
    }

    /**
     * INVISIBLE rather than GONE keeps the hidden view's space, so swapping the two views never
     * reflows the row.
     */
    private void showNoPreview(CourseItemHolder finalHolder) {
        finalHolder.prepareView.setVisibility(View.INVISIBLE);
        finalHolder.noPrepareView.setVisibility(View.VISIBLE);
    }

    private void showPreview(CourseItemHolder finalHolder) {
        finalHolder.prepareView.setVisibility(View.VISIBLE);
        finalHolder.noPrepareView.setVisibility(View.INVISIBLE);
    }

    /**
     * "1" opens the learn circle, passing circleId as both arguments; "2" opens the PDF with no
     * sound files. Any other materialType does nothing.
     */
    private void openCourseMaterial(ClassItem classItem) {
        if (MATERIAL_LEARN_CIRCLE.equals(classItem.materialType)) {
            context.startActivity(BizLearnCircleActivity.newIntent(context, classItem.circleId, classItem.circleId));
        } else if (MATERIAL_PDF.equals(classItem.materialType)) {
            context.startActivity(PdfActivity.createIntent(context, classItem.pdfUrl, null));
        }
    }

    /**
     * Uses currentLevel as last set by updatePreviewButton. A level above it shows a toast; an
     * empty mid shows another toast. Otherwise the server is told the lesson is prepared and
     * PrepareActivity opens with the section name shortened by simplifyDate.
     */
    private void startPrepare(ClassItem classItem) {

        if (Integer.valueOf(classItem.level) > Integer.valueOf(currentLevel)) {
            Toast.makeText(context, R.string.no_textbook_come_soon, Toast
                    .LENGTH_SHORT).show();
        } else {
            if (TextUtils.isEmpty(classItem.mid)) {
                Toast.makeText(context, R.string.get_mid_failed, Toast.LENGTH_SHORT).show();
            } else {
                // The status request runs asynchronously and its result is not awaited, so the
                // activity opens whether or not it succeeds.
                markLessonDone(classItem.classId);
                Intent intent = PrepareActivity.newIntent(context.getApplicationContext(), classItem.mid, classItem.classId, CourseSectionAdapter.this.simplifyDate(classItem.sectionName));
                context.startActivity(intent);
            }
        }
    }

    /**
     * Reads selectedItem, so the caller must set it first.
     */
    private void openTeachingActivity(int isEva) {
        TeachingActivityFT.start(context, selectedItem.classId, isEva);
    }


    /**
     * Keeps the first two space-separated tokens. Example: "a b c" gives "a b"; "a" comes back
     * unchanged. Consecutive spaces yield empty tokens, so "a  b" gives "a " followed by nothing
     * more.
     */
    private String simplifyDate(String r) {
        String[] regs = r.split(" ");
        if (regs != null && regs.length >= 2) {
            return regs[0] + " " + regs[1];
        }
        return r;
    }

    /**
     * Only codes "1", "2" and "6" show a dialog. For "1" and "2" the message is t1 + name + t2 +
     * name + ":" + contact id + t3 and a copy button offers that id; "6" gets t1 + name + t4 + t3
     * with a single acknowledge button.
     */
    private void showRemindDialog(String method, ClassItem classItem) {

        String t1 = context.getString(R.string.teacher_method_remind_content_one);
        String t2 = context.getString(R.string.teacher_method_remind_content_two);
        String t3 = context.getString(R.string.teacher_method_remind_content_three);
        String t4 = context.getString(R.string.teacher_method_remind_content_four);
        if (METHOD_SKYPE.equals(method)) {
            String method_name = context.getString(R.string.teacher_method_skype);
            String message = t1 + method_name + t2 + method_name + ":" + classItem.skype + t3;
            showCopyDialog(context, message, context.getString(R.string.copy_skype_id), classItem.skype);
        } else if (METHOD_QQ.equals(method)) {
            String method_name = context.getString(R.string.teacher_method_qq);
            String message = t1 + method_name + t2 + method_name + ":" + classItem.qq + t3;
            showCopyDialog(context, message, context.getString(R.string.copy_qq), classItem.qq);
        } else if (METHOD_DUOBEIYUN.equals(method)) {
            String method_name = context.getString(R.string.teacher_method_duobeiyun);
            String message = t1 + method_name + t4 + t3;
            DialogUtil.showMessageDialog(context, message, context.getString(R.string.remind_i_know), new MaterialDialog.ButtonCallback() {
                @Override
                public void onPositive(MaterialDialog dialog) {
                    super.onPositive(dialog);
                }
            });
        } else if (METHOD_PHONE.equals(method)) {
            String method_name = context.getString(R.string.teacher_method_phone);
        } else if (METHOD_ZOOM.equals(method)) {
            String method_name = context.getString(R.string.teacher_method_zoom);
        } else if (METHOD_WEB.equals(method)) {
            String method_name = context.getString(R.string.teacher_method_web);
        }
    }

    /**
     * The positive button only closes. The negative button carries the copy label and copies
     * pData, then confirms with a toast.
     */
    public static void showCopyDialog(final Context context, final String message, String negative, final String pData) {
        DialogUtil.showConfirmDialog(context, message, context.getString(R.string.remind_i_know), negative, new MaterialDialog.ButtonCallback() {
            @Override
            public void onPositive(MaterialDialog dialog) {
                super.onPositive(dialog);
            }

            @Override
            public void onNegative(MaterialDialog dialog) {
                super.onNegative(dialog);
                copyToClipboard(pData, context);
                Toast.makeText(context, R.string.copy_succeed, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Replaces the system clipboard's primary clip with contentData; "text/plain" is the clip's
     * label.
     */
    public static void copyToClipboard(String contentData, Context context) {
        ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        cmb.setPrimaryClip(ClipData.newPlainText("text/plain", contentData));
    }

    /**
     * dayType 1 prefixes "today" and 2 prefixes "tomorrow"; the weekday comes from the date string
     * through DateUtil. A null date leaves the recycled header text unchanged.
     */
    @Override
    public View getSectionHeaderView(int i, View view, ViewGroup parent) {
        HeaderHolder holder;
        if (view == null) {
            holder = new HeaderHolder();
            view = inflater.inflate(R.layout.item_course_header1,
                    parent, false);
            holder.headerView = view.findViewById(R.id.tvHeader);
            view.setTag(holder);
        } else {
            holder = (HeaderHolder) view.getTag();
        }
        String time = sections.get(i).date;
        int dayType = sections.get(i).dayType;
        if (time != null) {
            if (dayType == DAY_TODAY) {
                holder.headerView.setText(context.getString(R.string.today) + " " + time + " " + context.getString(DateUtil.getWeekdayResId(time)));
            } else if (dayType == DAY_TOMORROW) {
                holder.headerView.setText(context.getString(R.string.tomorrow) + " " + time + " " + context.getString(DateUtil.getWeekdayResId(time)));
            } else {
                holder.headerView.setText(time + " " + context.getString(DateUtil.getWeekdayResId(time)));
            }
        }
        return view;
    }

    private static class HeaderHolder {
        TextView headerView;
    }

    /**
     * Caches the row's views between binds; filled only when a row is first inflated.
     */
    private static class CourseItemHolder {
        TextView bookNameView;
        TextView sectionNameView;
        TextView courseTimeView;
        TextView prepareView;
        TextView noPrepareView;
        ImageView teacherIcon;
        LinearLayout goLearnLayout;
        ImageView bizFlagView;
        ImageView styleIconView;
        TextView styleTextView;
        View typeView;
    }

    /**
     * Sends status "1" for the lesson id. On success it posts PrepareStatusChangedEvent on the
     * default EventBus so subscribers can react; failures are ignored.
     */
    private void markLessonDone(final String lessonId) {
        ApiClient.getInstance().updatePrepareStatus(context, lessonId, "1", new HttpCallback() {
            @Override
            public void onSuccess(BaseEntity baseEntity) {
                de.greenrobot.event.EventBus.getDefault().post(new PrepareStatusChangedEvent());
            }

            @Override
            public void onFailed(BaseEntity baseEntity) {
            }
        });
    }
}
