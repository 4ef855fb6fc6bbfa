package to

typealias RalveTraViewModel = ralvetra.RalveTraViewModel
