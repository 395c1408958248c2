package com.elnenia.peakmeter.support.common;

class Placeholder {
}
