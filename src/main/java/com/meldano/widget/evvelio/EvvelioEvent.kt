package com.meldano.widget.evvelio

/**
 * Event types that a toolbar menu click is delivered as. Every click hands the callback a
 * [ToolbarMenuItem], which is each of these.
 */
interface EvvelioEvent

interface ClickEvent : EvvelioEvent

interface MenuEvent

interface ItemEvent : MenuEvent

interface MenuClickEvent

interface SearchEvent : MenuClickEvent

interface MenuItemEvent

interface ResultEvent

interface WidgetEvent
