package app.prompt;

/** The prompts the start inquiry shows in the prompt dialog. */
public enum PromptKind {
    /** Unfinished downloads: resume them. */
    FIRST,
    /** A finished download: play it now. */
    SECOND,
    /** The last played file: continue playing. */
    THIRD,
    /** A prompt the user may only dismiss. */
    FOURTH
}
