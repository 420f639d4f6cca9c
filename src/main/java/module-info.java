/**
 * Open module that needs only java.base and exports the annotations package.
 */
open module com.google.j2objc.annotations {
   requires java.base;

   exports com.google.j2objc.annotations;
}
