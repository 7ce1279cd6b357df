/*
 * Base of every backport option. It holds the id, label key and screen, a set-up chain, and the
 * rules for where and whether the option is shown. Subclasses keep the value and implement write,
 * read and reset. The base reads the stored text once in ensureLoaded and writes it in save.
 * Mirroring links a copy to one canonical option: the copy hands visibility and setSaved to it,
 * and the canonical tells its copies of changes through changedMirrors, which calls each copy's
 * mirrorChanged.
 */
package com.midezo.backportcore.presentation.option;

import com.midezo.backportcore.presentation.Feature;
import com.midezo.backportcore.presentation.Features;
import com.midezo.backportcore.presentation.GameVersion;
import com.midezo.backportcore.presentation.LookArea;
import com.midezo.backportcore.presentation.Presentation;
import com.midezo.backportcore.presentation.VanillaRevisions;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;
import java.util.Set;
import java.util.function.BooleanSupplier;

import javax.annotation.Nullable;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * An option a backport brings back to one of the settings screens.
 *
 * <p>Its value is kept in {@link OptionStore} under its id: read on first use
 * ({@link #ensureLoaded()}) and written on every change ({@link #save()}).
 *
 * <p>An option is shown once the look of its {@linkplain #area() area} reaches its
 * {@linkplain #since() version}, unless its {@link Feature} is forced on or off, and only while it
 * is available. A copy of an option that Core owns {@linkplain #mirror mirrors} Core's: it reads,
 * writes and shows through Core's option.
 */
public abstract class PresentationOption {
    private static final Logger LOG = LogManager.getLogger("Backport Core");

    private final String id;

    private final String labelKey;

    private final OptionScreen screen;

    /** Further screens the option also sits on. */
    private final Set<OptionScreen> alsoOn = EnumSet.noneOf(OptionScreen.class);

    /**
     * With since null, the look never hides the option; only availability and the feature can.
     */
    @Nullable
    private GameVersion since;

    @Nullable
    private String after;

    @Nullable
    private String tooltipKey;

    @Nullable
    private Feature feature;

    @Nullable
    private LookArea area;

    /**
     * With available or active null, the option counts as available or active.
     */
    @Nullable
    private BooleanSupplier available;

    @Nullable
    private BooleanSupplier active;

    @Nullable
    private String inactiveTooltipKey;

    private boolean core;

    /** The option this one follows; null for an option of its own. */
    @Nullable
    private PresentationOption canonical;

    /** The copies that follow this option. */
    private final List<PresentationOption> mirrors = new ArrayList<>();

    /** Set once the stored value has been read. */
    private volatile boolean loaded;

    /**
     * @param id a namespaced id such as {@code backportcore:vignette}; also the store key
     * @param labelKey the translation key of the label
     * @param screen the screen the option sits on
     */
    protected PresentationOption(String id, String labelKey, OptionScreen screen) {
        this.id = id;
        this.labelKey = labelKey;
        this.screen = screen;
    }

    public String id() {
        return id;
    }

    /** The id without its namespace: {@code vignette} for {@code backportcore:vignette}. */
    public String path() {
        // "backportcore:vignette" has its colon at 12 and gives "vignette". An id with no colon
        // gives indexOf -1, so substring(0) returns the whole id.
        return id.substring(id.indexOf(':') + 1);
    }

    public String labelKey() {
        return labelKey;
    }

    // ----- set up -------------------------------------------------------------

    /** The version that brought the option. */
    public PresentationOption since(String version) {
        this.since = GameVersion.parse(version);
        // Every set-up method returns this, so an option is built in one chain.
        return this;
    }

    /** The key of the row (a game option's name or another option's id) this one goes after. */
    public PresentationOption after(String key) {
        this.after = key;
        return this;
    }

    public PresentationOption tooltip(@Nullable String key) {
        this.tooltipKey = key;
        return this;
    }

    /** Ties the option to a feature, whose config setting can force it shown or hidden. */
    public PresentationOption feature(Feature feature) {
        this.feature = feature;
        return this;
    }

    /** The look area whose version decides whether the option is shown. */
    public PresentationOption area(LookArea area) {
        this.area = area;
        return this;
    }

    /** Hides the option while {@code available} answers false. */
    public PresentationOption availableWhen(BooleanSupplier available) {
        this.available = available;
        return this;
    }

    /**
     * Greys the option out while {@code active} answers false.
     *
     * @param inactiveTooltipKey the tooltip shown meanwhile; null keeps the usual one
     */
    public PresentationOption activeWhen(BooleanSupplier active, @Nullable String inactiveTooltipKey) {
        this.active = active;
        this.inactiveTooltipKey = inactiveTooltipKey;
        return this;
    }

    /** Shows the option on another screen as well. */
    public PresentationOption alsoOn(OptionScreen other) {
        alsoOn.add(other);
        return this;
    }

    /** Marks the option as Backport Core's own. */
    public void ownedByCore() {
        this.core = true;
    }

    // ----- read ---------------------------------------------------------------

    @Nullable
    public GameVersion since() {
        return since;
    }

    @Nullable
    public String after() {
        return after;
    }

    /** The set area; otherwise Video Settings' own for a video option and the options screens' for the rest. */
    public LookArea area() {
        if (area != null) return area;
        // Without a set area, a VIDEO option follows LookArea.VIDEO and any other screen follows
        // LookArea.OPTIONS.
        return screen == OptionScreen.VIDEO ? LookArea.VIDEO : LookArea.OPTIONS;
    }

    @Nullable
    public String tooltipKey() {
        return tooltipKey;
    }

    public boolean isActive() {
        // With no rule set, the option is always active.
        return active == null || active.getAsBoolean();
    }

    @Nullable
    public String inactiveTooltipKey() {
        return inactiveTooltipKey;
    }

    public boolean isCoreOwned() {
        return core;
    }

    /** Whether the option is shown under its area's current look. */
    public boolean isShown() {
        // A copy shows exactly when the option it follows does, so the copy's owner and the
        // screen agree.
        if (canonical != null) return canonical.isShown();
        return isShownAt(Presentation.newest(area()));
    }

    /** Whether the option is shown under the given look. */
    public boolean isShownAt(GameVersion look) {
        if (canonical != null) return canonical.isShownAt(look);
        // Availability is checked first: an unavailable option is hidden even when its feature is
        // forced on.
        if (available != null && !available.getAsBoolean()) return false;
        // The look rule: with no since every look passes; otherwise look.isAtLeast(since) decides.
        BooleanSupplier byLook = () -> since == null || look.isAtLeast(since);
        // With a feature, Features.on is given the look rule as a supplier and makes the final
        // call; without one, the look rule alone decides.
        return feature != null ? Features.on(feature, byLook) : byLook.getAsBoolean();
    }

    /**
     * Whether the option sits on {@code on} under the options look {@code optionsLook}. Toggle crouch
     * and toggle sprint move between screens as vanilla moved them.
     */
    public boolean isOn(OptionScreen on, GameVersion optionsLook) {
        // A non-null list from VanillaRevisions wins outright. For such an option the screen and
        // alsoOn are ignored, and the options look decides where it sits.
        List<OptionScreen> vanilla = VanillaRevisions.vanillaScreens(path(), optionsLook);
        if (vanilla != null) return vanilla.contains(on);
        // Otherwise the option sits on its own screen and on every screen added with alsoOn.
        return on == screen || alsoOn.contains(on);
    }

    // ----- mirrors ------------------------------------------------------------

    /** Makes this option a copy that follows {@code canonical}. */
    public void mirror(PresentationOption canonical) {
        // Chains are flattened. If B follows A and C is made to follow B, C follows A directly and
        // joins A's mirrors, so one changedMirrors call on A reaches every copy.
        PresentationOption target = canonical.canonical != null ? canonical.canonical : canonical;
        this.canonical = target;
        // Copies are only ever added to this list.
        target.mirrors.add(this);
    }

    /** The option this copy follows, or null. */
    @Nullable
    public PresentationOption canonical() {
        return canonical;
    }

    /** Tells every copy that follows this option that its value changed. */
    protected final void changedMirrors() {
        for (PresentationOption m : mirrors) {
            m.mirrorChanged();
        }
    }

    /** Called on a copy when the option it follows changed; tells the copy's listener. */
    protected void mirrorChanged() {
    }

    // ----- value --------------------------------------------------------------

    /** The value as stored text. */
    public abstract String write();

    /**
     * Takes a stored value.
     *
     * @throws IllegalArgumentException if the text is no value of this option
     */
    public abstract void read(String saved);

    /** Back to the default value. */
    public abstract void reset();

    /** Reads the stored value the first time the option is used; bad text keeps the default. */
    protected final void ensureLoaded() {
        // loaded is volatile, so the first check, outside the lock, sees a load another thread
        // finished. The second check inside the lock keeps two threads from both reading.
        if (loaded) return;
        // Options are read from the render, client and server threads; the first one reads.
        synchronized (this) {
            if (loaded) return;
            String saved = OptionStore.get(id);
            try {
                // A missing key leaves the default with no warning.
                if (saved != null) read(saved);
            } catch (RuntimeException e) {
                LOG.warn("Option {}: stored value \"{}\" unreadable; the default is kept", id, saved);
            }
            // loaded is set even after a failed read, so bad text is warned about once and not
            // read again.
            loaded = true;
        }
    }

    /** Writes the current value to the store. */
    protected final void save() {
        // OptionStore.put leaves the file alone when the text is unchanged.
        OptionStore.put(id, write());
    }

    /**
     * Stores {@code value} as if the player had chosen it (a versioned default).
     *
     * @throws IllegalArgumentException if the text is no value of this option
     */
    public final void setSaved(String value) {
        if (canonical != null) {
            canonical.setSaved(value);
            return;
        }
        // The stored text is loaded first, so it can't later be read over the value set here.
        ensureLoaded();
        // read throws on bad text before save runs, leaving the store unchanged. Unlike
        // CycleOption.set, this tells no listener and no mirror.
        read(value);
        save();
    }
}
