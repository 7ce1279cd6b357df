package com.midezo.backportcore.settings;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Annotations on config fields, read by the settings screen.
 */
public final class Setting {

    /**
     * Holds only the nested annotations and the enum, and is never instantiated.
     */
    private Setting() {}

    /**
     * What the entries of a list setting are.
     */
    public enum Kind {
        /** Block ID. */
        BLOCK,
        /** Item ID. */
        ITEM,
        /** Entity ID. */
        ENTITY,
        /** Biome name. */
        BIOME,
        /** Anything else. */
        ANY
    }

    /**
     * The Looks & Feels section of the setting.
     */
    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.FIELD)
    public @interface Look {
        /**
         * The section key of the setting within the Looks & Feels page.
         */
        String value();
    }

    /**
     * The kind of the entries of a list setting.
     */
    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.FIELD)
    public @interface ListOf {
        /**
         * Tells the settings screen what each entry of the list names.
         */
        Kind value();
    }

    /**
     * Marks a setting that corresponds to a vanilla option.
     */
    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.FIELD)
    public @interface Vanilla {
        /**
         * The name of the vanilla option this setting corresponds to.
         */
        String value();
    }

    /**
     * Marks a setting that applies to new chunks.
     */
    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.FIELD)
    public @interface NewChunks {
    }

    /** Marks a server-side setting. */
    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.FIELD)
    public @interface Server {
    }

    /** Marks a client-side setting. */
    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.FIELD)
    public @interface Client {
    }

    /**
     * A feature switch, with an optional icon and parent toggle.
     */
    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.FIELD)
    public @interface Feature {
        /** The item icon; {@code ""} for none. */
        String icon() default "";

        /** The field of the switch this one depends on; {@code ""} for none. */
        String toggle() default "";
    }
}
