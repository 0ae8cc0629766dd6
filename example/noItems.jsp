<p class="noItems">No items.</p>
