/*
 * Declares LeagueTransform, an empty class with no members or behaviour.
 */
package com.fenlator.JustPlay.features.competition.data.transform

class LeagueTransform
