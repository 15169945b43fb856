function () {
    document.documentElement.classList.add('augmented');
}
