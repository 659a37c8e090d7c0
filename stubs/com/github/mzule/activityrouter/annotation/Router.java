// Stand-in for ActivityRouter's annotation (com.github.mzule.activityrouter), not served on Maven
// Central: it names the routes of an activity. Nothing here dispatches routes.
package com.github.mzule.activityrouter.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.CLASS)
@Target(ElementType.TYPE)
public @interface Router {
    String[] value();
}
