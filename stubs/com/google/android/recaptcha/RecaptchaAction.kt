// Stand-in for the bot-check action: what the user is doing when a bot-check token is requested.
package com.google.android.recaptcha

interface RecaptchaAction
