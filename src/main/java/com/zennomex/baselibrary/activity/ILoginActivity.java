package com.zennomex.baselibrary.activity;

/**
 * Marks the login screens, whose text is left unscaled by the font-size factory.
 */
public interface ILoginActivity {
}
