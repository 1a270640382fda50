package com.dormevan.secretmenu.domain

import com.dormevan.core.library.SingletonHolder
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.update

/**
 * The items of the secret menu, shared by the menu and its screens.
 */
class ItemRegistry {
    /** A top-level item and whether only developers see it. */
    data class RegisteredItem(val result: MenuItemResult, val isDeveloperOnly: Boolean)

    private val registered = MutableStateFlow<List<RegisteredItem>>(emptyList())

    val items: StateFlow<List<RegisteredItem>> = registered

    /** Adds [item] at the top level; an item with the same id is replaced. */
    fun register(item: MenuItemResult, isDeveloperOnly: Boolean) = registered.update { list ->
        list.filter { it.result.id != item.id } + RegisteredItem(item, isDeveloperOnly)
    }

    /**
     * Adds [item] to the folder [parentId], made as a top-level public folder when there is none;
     * a child with the same id is replaced.
     */
    fun registerChild(parentId: String, item: MenuItemResult) = registered.update { list ->
        val parent = list.firstOrNull { it.result.id == parentId }
        val folder = parent?.result as? MenuItemResult.FolderResult
            ?: MenuItemResult.FolderResult(title = parentId, id = parentId)
        val updated = folder.copy(children = folder.children.filter { it.id != item.id } + item)
        if (parent == null) {
            list + RegisteredItem(updated, isDeveloperOnly = false)
        } else {
            list.map { if (it === parent) it.copy(result = updated) else it }
        }
    }

    /** The item with [id], searched through the folders too. */
    fun resolve(id: String): MenuItemResult? = find(registered.value.map { it.result }, id)

    private fun find(items: List<MenuItemResult>, id: String): MenuItemResult? {
        for (item in items) {
            if (item.id == id) return item
            if (item is MenuItemResult.FolderResult) find(item.children, id)?.let { return it }
        }
        return null
    }

    companion object : SingletonHolder<ItemRegistry>() {
        fun getInstance(): ItemRegistry = getOrCreate { ItemRegistry() }
    }
}
