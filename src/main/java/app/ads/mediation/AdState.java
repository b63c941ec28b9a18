package app.ads.mediation;

/**
 * Life of one ad: NONE, LOADING, then READY or FAILED; a shown ad goes SHOWING, SHOWN, FINISHED.
 */
public enum AdState {
  NONE,
  LOADING,
  READY,
  FAILED,
  SHOWING,
  SHOWN,
  FINISHED
}
