package ui.main

/** The launcher activity. */
class MainActivity : ComposeMainActivity()
