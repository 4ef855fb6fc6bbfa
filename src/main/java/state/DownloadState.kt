package state

/** DOWNLOADED: a downloaded item is on disk; READY: the item needs no download. */
enum class DownloadState { UNDOWNLOAD, DOWNLOADING, DOWNLOADED, READY }
