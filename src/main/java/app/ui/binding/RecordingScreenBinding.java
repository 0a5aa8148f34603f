/*
 * Holds typed references to the views of a ConstraintLayout-rooted screen, six of which are
 * included sub-layouts wrapped in their own binding classes. Only bind is offered, so the caller
 * must already hold the root view. bind performs 28 lookups in a fixed order, nesting each step
 * inside the success of the one before. It calls a sub-layout's bind as soon as that sub-layout's
 * root is found. The first lookup that returns null falls out of the nesting to one error path
 * naming that ID; otherwise the constructor receives every reference.
 */
package app.ui.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.airbnb.lottie.LottieAnimationView;
import com.google.android.material.slider.Slider;
import com.google.android.material.textview.MaterialTextView;

import cz.talsator.monitoring.ui.views.CheckableImageButton;
import cz.talsator.monitoring.ui.views.MasterResizingVideoView;
import cz.talsator.monitoring.ui.views.NoiseChartView;
import cz.talsator.monitoring.ui.views.ProgressBarWithAnimation;
import cz.talsator.monitoring.ui.views.VideoPreview;

import me.relex.circleindicator.CircleIndicator;

/**
 * Offers no inflate methods, so the layout must be inflated elsewhere and its root passed to bind.
 */
public final class RecordingScreenBinding implements ViewBinding {

    /**
     * CircleIndicator from the circleindicator library, found as the fourteenth lookup in bind.
     */
    @NonNull
    public final CircleIndicator pageIndicator;

    /**
     * ConstraintLayout Group; setting its visibility applies to every view it references.
     */
    @NonNull
    public final Group groupAltitude;


    /**
     * Found late in bind, after the root has already been taken as constraintLayout.
     */
    @NonNull
    public final MaterialTextView textViewSubtitle;

    /**
     * Found by the final lookup, so a non-null value here means every earlier view was present.
     */
    @NonNull
    public final MasterResizingVideoView videoCompass;

    /**
     * Found by the seventh lookup, after the first four nested bindings have already been built.
     */
    @NonNull
    public final CheckableImageButton buttonClose;

    /**
     * Another Group; its visibility change cascades to the views listed in its constraint
     * references.
     */
    @NonNull
    public final Group groupDistance;

    /**
     * Custom NoiseChartView found by the sixteenth lookup in bind.
     */
    @NonNull
    public final NoiseChartView noiseChart;

    /**
     * Image view found after textViewSubtitle; a missing one stops bind before the slider is
     * searched.
     */
    @NonNull
    public final AppCompatImageView imageViewHelp;

    /**
     * Second lookup, right after the status sub-layout has been bound.
     */
    @NonNull
    public final AppCompatImageView imageBack;

    /**
     * Built by PagerBinding.bind on the view found for this slot, before any Group lookup runs.
     */
    @NonNull
    public final PagerBinding detailsRoot;

    /**
     * FrameLayout found by the twenty-fourth lookup in bind, after sliderTraffic.
     */
    @NonNull
    public final FrameLayout containerPermission;

    /**
     * Found just before the two summary text views.
     */
    @NonNull
    public final AppCompatImageView imageViewGallery;

    /**
     * Group helper; like the other Group fields it toggles the visibility of a set of referenced
     * views together.
     */
    @NonNull
    public final Group groupNoise;

    /**
     * Built by EmptyRelativeBinding.bind from the view found for this included layout.
     */
    @NonNull
    public final EmptyRelativeBinding controlsRoot;

    /**
     * Typed as plain View, so any view with this ID satisfies the lookup and no ClassCastException
     * is possible for it.
     */
    @NonNull
    public final View viewDivider;

    /**
     * Custom ProgressBarWithAnimation found just before the sensors sub-layout.
     */
    @NonNull
    public final ProgressBarWithAnimation progressBar;

    /**
     * Built by RelativeRootBinding.bind on the fifth view found in bind.
     */
    @NonNull
    public final RelativeRootBinding footerRoot;

    /**
     * Group helper whose visibility applies to all the views it references.
     */
    @NonNull
    public final Group groupSlope;

    /**
     * Same instance as constraintLayout; getRoot returns it with ConstraintLayout as its static
     * type.
     */
    @NonNull
    private final ConstraintLayout rootView;

    /**
     * Material Slider found by the twenty-third lookup in bind.
     */
    @NonNull
    public final Slider sliderTraffic;

    @NonNull
    public final MaterialTextView textViewTitle;

    /**
     * Not looked up: bind casts the root itself into this field, so it always refers to the same
     * object as getRoot.
     */
    @NonNull
    public final ConstraintLayout constraintLayout;

    /**
     * Plain TextView, so any TextView subclass with this ID passes the implicit cast.
     */
    @NonNull
    public final TextView summaryValue3;

    /**
     * Custom VideoPreview found after the page indicator.
     */
    @NonNull
    public final VideoPreview videoRecording;

    /**
     * Built by InfoRowsBinding.bind once this sub-layout's root is found, before viewDivider is
     * searched.
     */
    @NonNull
    public final InfoRowsBinding sensorsRoot;

    /**
     * Built from the very first view bind finds, so an exception from PlayerControlsBinding.bind
     * propagates before any other lookup runs.
     */
    @NonNull
    public final PlayerControlsBinding statusRoot;

    /**
     * Lottie animation view found by the third lookup in bind.
     */
    @NonNull
    public final LottieAnimationView lottieFinish;

    /**
     * Group helper found right after groupAltitude.
     */
    @NonNull
    public final Group groupAltitudeFrom;

    @NonNull
    public final TextView summaryValue2;

    /**
     * Built by HealthCheckRowBinding.bind on the fourth view found in bind.
     */
    @NonNull
    public final HealthCheckRowBinding headerRoot;

    /**
     * Parameters follow the order of the lookups in bind rather than the order of the field
     * declarations; constraintLayout sits where the root cast happens in that sequence.
     */
    private RecordingScreenBinding(@NonNull ConstraintLayout rootView,
                                   @NonNull PlayerControlsBinding statusRoot,
                                   @NonNull AppCompatImageView imageBack,
                                   @NonNull LottieAnimationView lottieFinish,
                                   @NonNull HealthCheckRowBinding headerRoot,
                                   @NonNull RelativeRootBinding footerRoot,
                                   @NonNull EmptyRelativeBinding controlsRoot,
                                   @NonNull CheckableImageButton buttonClose,
                                   @NonNull PagerBinding detailsRoot,
                                   @NonNull Group groupAltitudeTo,
                                   @NonNull Group groupAltitudeFrom,
                                   @NonNull Group groupDistance,
                                   @NonNull Group groupTime,
                                   @NonNull Group groupMaxSpeed,
                                   @NonNull CircleIndicator pageIndicator,
                                   @NonNull VideoPreview videoRecording,
                                   @NonNull NoiseChartView noiseChart,
                                   @NonNull MaterialTextView textViewTitle,
                                   @NonNull ProgressBarWithAnimation progressBar,
                                   @NonNull InfoRowsBinding sensorsRoot,
                                   @NonNull View viewDivider,
                                   @NonNull ConstraintLayout constraintLayout,
                                   @NonNull MaterialTextView textViewSubtitle,
                                   @NonNull AppCompatImageView imageViewHelp,
                                   @NonNull Slider sliderTraffic,
                                   @NonNull FrameLayout containerPermission,
                                   @NonNull AppCompatImageView imageViewGallery,
                                   @NonNull TextView summaryValue3,
                                   @NonNull TextView summaryValue2,
                                   @NonNull MasterResizingVideoView videoCompass) {
        this.rootView = rootView;
        this.statusRoot = statusRoot;
        this.imageBack = imageBack;
        this.lottieFinish = lottieFinish;
        this.headerRoot = headerRoot;
        this.footerRoot = footerRoot;
        this.controlsRoot = controlsRoot;
        this.buttonClose = buttonClose;
        this.detailsRoot = detailsRoot;
        this.groupAltitude = groupAltitudeTo;
        this.groupAltitudeFrom = groupAltitudeFrom;
        this.groupDistance = groupDistance;
        this.groupSlope = groupTime;
        this.groupNoise = groupMaxSpeed;
        this.pageIndicator = pageIndicator;
        this.videoRecording = videoRecording;
        this.noiseChart = noiseChart;
        this.textViewTitle = textViewTitle;
        this.progressBar = progressBar;
        this.sensorsRoot = sensorsRoot;
        this.viewDivider = viewDivider;
        this.constraintLayout = constraintLayout;
        this.textViewSubtitle = textViewSubtitle;
        this.imageViewHelp = imageViewHelp;
        this.sliderTraffic = sliderTraffic;
        this.containerPermission = containerPermission;
        this.imageViewGallery = imageViewGallery;
        this.summaryValue3 = summaryValue3;
        this.summaryValue2 = summaryValue2;
        this.videoCompass = videoCompass;
    }

    /**
     * Returns the same object as the constraintLayout field, since bind passes the root for both.
     */
    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static RecordingScreenBinding bind(@NonNull View rootView) {
        int id;
        // Each lookup's success opens the next level of nesting. Any null falls through every
        // closing brace to the error code, and id still holds the ID that failed.
        missingId: {
            View statusRoot;
            id = 2131361977;
            // Included sub-layouts are found as plain View, then handed to their own binding's
            // bind, which decides what type the included root must be.
            statusRoot = ViewBindings.findChildViewById(rootView, id);
            if (statusRoot != null) {
                // Runs before every later lookup. An exception thrown by a nested bind leaves this
                // method unchanged, so that sub-layout's error is reported even if views further
                // down are also missing.
                PlayerControlsBinding binding_statusRoot = PlayerControlsBinding.bind(statusRoot);
                id = 2131361983;
                // findChildViewById returns null for an absent ID; a view of another class fails
                // the assignment cast with ClassCastException.
                AppCompatImageView imageBack = ViewBindings.findChildViewById(rootView, id);
                if (imageBack != null) {
                    id = 2131361984;
                    LottieAnimationView lottieFinish = ViewBindings.findChildViewById(rootView, id);
                    if (lottieFinish != null) {
                        View headerRoot;
                        id = 2131361997;
                        headerRoot = ViewBindings.findChildViewById(rootView, id);
                        if (headerRoot != null) {
                            // Same pattern as the status sub-layout: the nested binding is created
                            // immediately, and any exception from it propagates.
                            HealthCheckRowBinding binding_headerRoot = HealthCheckRowBinding.bind(headerRoot);
                            View footerRoot;
                            id = 2131361998;
                            footerRoot = ViewBindings.findChildViewById(rootView, id);
                            if (footerRoot != null) {
                                RelativeRootBinding binding_footerRoot = RelativeRootBinding.bind(footerRoot);
                                View controlsRoot;
                                id = 2131361999;
                                controlsRoot = ViewBindings.findChildViewById(rootView, id);
                                if (controlsRoot != null) {
                                    // The fourth nested bind, done before the close button is
                                    // searched.
                                    EmptyRelativeBinding binding_controlsRoot = EmptyRelativeBinding.bind(controlsRoot);
                                    CheckableImageButton buttonClose;
                                    id = 2131362103;
                                    buttonClose = ViewBindings.findChildViewById(rootView, id);
                                    if (buttonClose != null) {
                                        View detailsRoot;
                                        id = 2131362153;
                                        detailsRoot = ViewBindings.findChildViewById(rootView, id);
                                        if (detailsRoot != null) {
                                            // Last nested binding before the run of five Group
                                            // lookups.
                                            PagerBinding binding_detailsRoot = PagerBinding.bind(detailsRoot);
                                            Group groupAltitude;
                                            id = 2131362370;
                                            // Group IDs are checked like any other view; a missing
                                            // Group stops bind just as a missing widget would.
                                            groupAltitude = ViewBindings.findChildViewById(rootView, id);
                                            if (groupAltitude != null) {
                                                Group groupAltitudeFrom;
                                                id = 2131362377;
                                                groupAltitudeFrom = ViewBindings.findChildViewById(rootView, id);
                                                if (groupAltitudeFrom != null) {
                                                    Group groupDistance;
                                                    id = 2131362380;
                                                    groupDistance = ViewBindings.findChildViewById(rootView, id);
                                                    if (groupDistance != null) {
                                                        Group groupTime;
                                                        id = 2131362388;
                                                        groupTime = ViewBindings.findChildViewById(rootView, id);
                                                        if (groupTime != null) {
                                                            Group groupMaxSpeed;
                                                            id = 2131362392;
                                                            groupMaxSpeed = ViewBindings.findChildViewById(rootView, id);
                                                            if (groupMaxSpeed != null) {
                                                                CircleIndicator pageIndicator;
                                                                id = 2131362449;
                                                                pageIndicator = ViewBindings.findChildViewById(rootView, id);
                                                                if (pageIndicator != null) {
                                                                    VideoPreview videoRecording;
                                                                    id = 2131362536;
                                                                    videoRecording = ViewBindings.findChildViewById(rootView, id);
                                                                    if (videoRecording != null) {
                                                                        NoiseChartView noiseChart;
                                                                        id = 2131362548;
                                                                        noiseChart = ViewBindings.findChildViewById(rootView, id);
                                                                        if (noiseChart != null) {
                                                                            MaterialTextView textViewTitle;
                                                                            id = 2131362596;
                                                                            textViewTitle = ViewBindings.findChildViewById(rootView, id);
                                                                            if (textViewTitle != null) {
                                                                                ProgressBarWithAnimation progressBar;
                                                                                id = 2131362769;
                                                                                progressBar = ViewBindings.findChildViewById(rootView, id);
                                                                                if (progressBar != null) {
                                                                                    View sensorsRoot;
                                                                                    id = 2131362774;
                                                                                    sensorsRoot = ViewBindings.findChildViewById(rootView, id);
                                                                                    if (sensorsRoot != null) {
                                                                                        // Sixth and last nested binding in the chain.
                                                                                        InfoRowsBinding binding_sensorsRoot = InfoRowsBinding.bind(sensorsRoot);
                                                                                        View viewDivider;
                                                                                        id = 2131362893;
                                                                                        // The lookup is typed as View, so only absence can
                                                                                        // fail this step.
                                                                                        viewDivider = ViewBindings.findChildViewById(rootView, id);
                                                                                        if (viewDivider != null) {
                                                                                            // A wrong root type fails here with
                                                                                            // ClassCastException, before the later lookups run.
                                                                                            ConstraintLayout constraintLayout = (ConstraintLayout) rootView;
                                                                                            MaterialTextView textViewSubtitle;
                                                                                            id = 2131363044;
                                                                                            textViewSubtitle = ViewBindings.findChildViewById(rootView, id);
                                                                                            if (textViewSubtitle != null) {
                                                                                                AppCompatImageView imageViewHelp;
                                                                                                id = 2131363068;
                                                                                                imageViewHelp = ViewBindings.findChildViewById(rootView, id);
                                                                                                if (imageViewHelp != null) {
                                                                                                    Slider sliderTraffic;
                                                                                                    id = 2131363071;
                                                                                                    sliderTraffic = ViewBindings.findChildViewById(rootView, id);
                                                                                                    if (sliderTraffic != null) {
                                                                                                        FrameLayout containerPermission;
                                                                                                        id = 2131363072;
                                                                                                        containerPermission = ViewBindings.findChildViewById(rootView, id);
                                                                                                        if (containerPermission != null) {
                                                                                                            AppCompatImageView imageViewGallery;
                                                                                                            id = 2131363074;
                                                                                                            imageViewGallery = ViewBindings.findChildViewById(rootView, id);
                                                                                                            if (imageViewGallery != null) {
                                                                                                                TextView summaryValue3;
                                                                                                                id = 2131363111;
                                                                                                                summaryValue3 = ViewBindings.findChildViewById(rootView, id);
                                                                                                                if (summaryValue3 != null) {
                                                                                                                    TextView summaryValue2;
                                                                                                                    id = 2131363119;
                                                                                                                    summaryValue2 = ViewBindings.findChildViewById(rootView, id);
                                                                                                                    if (summaryValue2 != null) {
                                                                                                                        MasterResizingVideoView videoCompass;
                                                                                                                        id = 2131363149;
                                                                                                                        videoCompass = ViewBindings.findChildViewById(rootView, id);
                                                                                                                        if (videoCompass != null) {
                                                                                                                            // Reached only when all 28 lookups and the six
                                                                                                                            // nested binds have succeeded, so no argument is
                                                                                                                            // null.
                                                                                                                            return new RecordingScreenBinding((ConstraintLayout) rootView, binding_statusRoot, imageBack, lottieFinish, binding_headerRoot, binding_footerRoot, binding_controlsRoot, buttonClose, binding_detailsRoot, groupAltitude, groupAltitudeFrom, groupDistance, groupTime, groupMaxSpeed, pageIndicator, videoRecording, noiseChart, textViewTitle, progressBar, binding_sensorsRoot, viewDivider, constraintLayout, textViewSubtitle, imageViewHelp, sliderTraffic, containerPermission, imageViewGallery, summaryValue3, summaryValue2, videoCompass);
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
        // Turns the ID of the first missing view into its resource name; the exception type
        // matches the other bindings' missing-view errors.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
