/*
 * Empty class with no fields or methods.
 */
package nws.picture.gesture.password.pattern.screen.app.lock.free.activity;

class PlaceholderHolder {
}
