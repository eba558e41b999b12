/*
 * Callback through which a quiz file download reports its outcome to the caller.
 */
package de.synorix.hundertpunkte.model;

public interface QuizFragenDownloadFeedback {
	public void noDownloadNeeded();
	public void fileNotFoundOnServer();
	public void downloadFinishedWithError(String error);
	public void downloadFinishedWithSuccess(int numOfQuestions);
}
