package com.amazonaws.ivs.player.json;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a config field that a JSON override sets; the JSON key is the field name.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Json {
    /** A JSON override that lacks a required field is refused. */
    boolean required() default false;
}
