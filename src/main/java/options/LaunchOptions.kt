package options

class LaunchOptions {
    /** 0: no transition animation. */
    var animType = -1
}
