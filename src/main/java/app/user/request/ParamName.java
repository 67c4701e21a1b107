/*
 * Names the body parameter a request field is sent under; runtime retention lets BaseRequest read
 * it by reflection.
 */
package app.user.request;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** request param的名称 */
@Target({ElementType.FIELD, ElementType.METHOD})
@Retention(RetentionPolicy.RUNTIME)
public @interface ParamName {

    String value();
}
