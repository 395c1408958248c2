/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.elnenia.peakmeter.device.receiver;

class Placeholder extends Object {

}
